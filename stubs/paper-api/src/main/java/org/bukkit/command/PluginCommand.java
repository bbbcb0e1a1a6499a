// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** A command owned by a plug-in. */
public class PluginCommand extends Command {
    private final Plugin owner;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }
}
