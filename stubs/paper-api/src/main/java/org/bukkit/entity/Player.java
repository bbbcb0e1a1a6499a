// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/** A joined player; chat, action bar and sounds come from Adventure's Audience. */
public interface Player extends CommandSender, OfflinePlayer {
    Location getLocation();

    /** Completes with whether the player was moved. */
    CompletableFuture<Boolean> teleportAsync(Location location);

    EntityScheduler getScheduler();

    /** The client's locale. */
    Locale locale();
}
