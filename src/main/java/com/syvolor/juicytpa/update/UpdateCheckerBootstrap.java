/*
 * Hooks update checking into the plugin lifecycle: register installs the join listener and starts
 * a check, and each reload starts another. Each check runs on the async scheduler and rebuilds its
 * settings from PluginConfig, so a reloaded config takes effect on the next check. The shared
 * UpdateCheckService holds the latest result. The first check to finish reports it to
 * firstCheckCallback, and any pending update is announced to permitted players on the global
 * region scheduler.
 */
package com.syvolor.juicytpa.update;

import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.core.Bootstrap;
import com.syvolor.juicytpa.core.Reloadable;
import com.syvolor.juicytpa.message.MessageBundles;
import com.syvolor.juicytpa.message.Messenger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Logger;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UpdateCheckerBootstrap implements Bootstrap, Reloadable {
    @Getter
    private final UpdateCheckService service;
    private final UpdateCheckNotifier notifier;
    private final JavaPlugin plugin;
    private final PluginConfig pluginConfig;
    private final String currentVersion;
    /**
     * Receives true when the first finished check found a newer version, and false otherwise. It
     * is called on the async thread.
     */
    private final Consumer<Boolean> firstCheckCallback;
    /**
     * This is set from async check tasks in one atomic step; the callback fires once, after the
     * first check that completes.
     */
    private final AtomicBoolean firstCheckDone = new AtomicBoolean();

    public UpdateCheckerBootstrap(final JavaPlugin plugin, final PluginConfig pluginConfig, final Messenger messenger, final MessageBundles bundles, final Logger logger, final Consumer<Boolean> firstCheckCallback) {
        this.plugin = plugin;
        this.pluginConfig = pluginConfig;
        // The running version comes from plugin metadata and is fixed for the life of this object.
        // It is also handed to GitHubReleaseHttp.
        this.currentVersion = plugin.getPluginMeta().getVersion();
        this.notifier = new UpdateCheckNotifier(messenger, bundles);
        this.service = new UpdateCheckService(new GitHubReleaseHttp(this.currentVersion), logger);
        this.firstCheckCallback = firstCheckCallback;
    }

    @Override
    public void register() {
        // The listener shares this service and notifier, so it sees whatever result the latest
        // check left.
        this.plugin.getServer().getPluginManager().registerEvents(
            new UpdateCheckJoinListener(this.service, this.notifier),
            this.plugin
        );
        this.checkAsync();
    }

    @Override
    public void reload() {
        this.checkAsync();
    }

    // Runs the check off the main thread; admins are notified back on the global region scheduler.
    private void checkAsync() {
        Bukkit.getAsyncScheduler().runNow(this.plugin, async -> {
            this.service.checkNow(
                UpdateCheckSettings.fromConfig(this.pluginConfig.getUpdateChecker()),
                this.currentVersion
            );
            // compareAndSet lets exactly one task pass, even when a reload check overlaps the
            // startup check. Every later check skips the callback.
            if (this.firstCheckDone.compareAndSet(false, true)) {
                this.firstCheckCallback.accept(this.service.pendingUpdate().isPresent());
            }
            // Messages are sent from the global region scheduler rather than the async thread, and
            // nothing is sent when no newer version was found.
            this.service.pendingUpdate().ifPresent(update ->
                Bukkit.getGlobalRegionScheduler().run(this.plugin, sync -> this.notifier.notifyAdmins(update))
            );
        });
    }
}
