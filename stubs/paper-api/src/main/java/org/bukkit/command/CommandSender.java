// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
