// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();

    /** Null for a player the server has never seen. */
    String getName();

    /** The online player, or null. */
    Player getPlayer();
}
