/*
 * Startup step that starts bStats metrics for the given plugin when constructed with enabled true,
 * and does nothing when it is false.
 */
package com.syvolor.juicytpa.core;

import org.bstats.bukkit.Metrics;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsBootstrap implements Bootstrap {
    private static final int PLUGIN_ID = 34975;

    private final JavaPlugin plugin;
    private final boolean enabled;

    public MetricsBootstrap(JavaPlugin plugin, boolean enabled) {
        this.plugin = plugin;
        this.enabled = enabled;
    }

    @Override
    public void register() {
        if (this.enabled) {
            // The Metrics instance is not kept; creating it starts bStats reporting, and each
            // register call creates another one.
            new Metrics(this.plugin, PLUGIN_ID);
        }
    }
}
