// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Base of a plug-in's main class; the host hands it its server, description and folder. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private LifecycleEventManager<Plugin> lifecycle;
    private boolean enabled;

    /** Called by the host right after it creates the main class. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder,
                           LifecycleEventManager<Plugin> lifecycle) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.lifecycle = lifecycle;
        this.logger = Logger.getLogger(description.getName());
    }

    /** Called by the host: enabling runs onEnable, disabling runs onDisable. */
    public final void setEnabled(boolean enable) {
        if (enable == enabled) return;
        enabled = enable;
        if (enable) onEnable(); else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final String getName() { return description.getName(); }

    @Override
    public final Logger getLogger() { return logger; }

    @Override
    public final File getDataFolder() { return dataFolder; }

    @Override
    public final Server getServer() { return server; }

    @Override
    public final boolean isEnabled() { return enabled; }

    @Override
    public final PluginDescriptionFile getDescription() { return description; }

    @Override
    public final PluginMeta getPluginMeta() { return description; }

    public final LifecycleEventManager<Plugin> getLifecycleManager() { return lifecycle; }
}
