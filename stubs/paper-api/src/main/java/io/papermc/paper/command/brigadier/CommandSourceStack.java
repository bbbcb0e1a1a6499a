// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package io.papermc.paper.command.brigadier;

import org.bukkit.command.CommandSender;

/** Who runs a Brigadier command. */
public interface CommandSourceStack {
    CommandSender getSender();
}
