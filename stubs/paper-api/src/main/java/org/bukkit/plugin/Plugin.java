// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Logger getLogger();

    File getDataFolder();

    Server getServer();

    boolean isEnabled();

    PluginDescriptionFile getDescription();

    PluginMeta getPluginMeta();
}
