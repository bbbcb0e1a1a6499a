/*
 * Registers a placeholder expansion with PlaceholderAPI when that plugin is installed, and
 * re-registers it on reload. register checks the server's plugin manager for PlaceholderAPI, then
 * builds a TpaExpansion from the tracker, mode store, service, bundles and a name-to-UUID
 * resolver, and asks it to register. The expansion field is the shared state between the methods.
 * reload calls unregister before register, so any existing registration is dropped before a new
 * one is made.
 */
package com.syvolor.juicytpa.placeholder;

import com.syvolor.juicytpa.core.Bootstrap;
import com.syvolor.juicytpa.core.Reloadable;
import com.syvolor.juicytpa.message.MessageBundles;
import com.syvolor.juicytpa.tpa.TpaModeStore;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.tpa.TpaUsageTracker;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholdersBootstrap implements Bootstrap, Reloadable {
    private static final String PLACEHOLDER_API_NAME = "PlaceholderAPI";

    private final TpaUsageTracker tracker;
    private final TpaModeStore modes;
    private final TpaService service;
    private final JavaPlugin plugin;
    private final MessageBundles bundles;
    private final Logger logger;
    /**
     * Holds the expansion from the latest register call. It is null when PlaceholderAPI is absent,
     * when the registration was rejected, or after unregister.
     */
    private TpaExpansion expansion;

    public PlaceholdersBootstrap(TpaUsageTracker tracker, TpaModeStore modes, TpaService service,
                                  JavaPlugin plugin, MessageBundles bundles, Logger logger) {
        this.tracker = tracker;
        this.modes = modes;
        this.service = service;
        this.plugin = plugin;
        this.bundles = bundles;
        this.logger = logger;
    }

    @Override
    public void register() {
        if (plugin.getServer().getPluginManager().getPlugin(PLACEHOLDER_API_NAME) == null) {
            logger.info("PlaceholderAPI is not installed; skipping placeholder registration.");
            return;
        }

        // Player names in suffixed placeholders are turned into UUIDs through Bukkit's
        // offline-player lookup.
        expansion = new TpaExpansion(tracker, modes, service, plugin, bundles,
                name -> Bukkit.getOfflinePlayer(name).getUniqueId());
        if (expansion.register()) {
            logger.info("Registered placeholders with identifier '" + TpaExpansion.IDENTIFIER + "'.");
        } else {
            // Drop the rejected expansion before reporting the failure.
            unregister();
            logger.warning("PlaceholderAPI rejected the expansion registration.");
        }
    }

    @Override
    public void reload() {
        unregister();
        register();
    }

    public boolean unregister() {
        if (expansion != null) {
            expansion.unregister();
            // Clearing the field makes a second unregister call do nothing, for example a reload
            // that follows a rejected registration.
            expansion = null;
        }
        return true;
    }
}
