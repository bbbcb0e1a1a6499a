// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.command;

public interface CommandMap {
    /** The command registered under this label or alias, or null. */
    Command getCommand(String label);
}
