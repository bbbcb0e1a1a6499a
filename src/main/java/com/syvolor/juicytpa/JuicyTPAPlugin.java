/*
 * Builds the whole plugin when the server enables it: configuration first, then storage and the
 * stores kept in fields, per-player language, message bundles, the messenger, sounds, update
 * checking, the request service, the public API, placeholders, commands and finally metrics.
 * Reloadable parts are registered with one shared Reloader as they are created. Storage-backed
 * stores get storageBootstrap::getStorage, which binds to the bootstrap object rather than to the
 * storage it returns at that moment. The mode, block and trust stores are created once and shared
 * by the service, the API and the placeholders.
 */
package com.syvolor.juicytpa;

import com.syvolor.juicytpa.api.JuicyTPA;
import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.CommandsRegistrar;
import com.syvolor.juicytpa.config.ConfigRegistrar;
import com.syvolor.juicytpa.core.MetricsBootstrap;
import com.syvolor.juicytpa.core.Reloader;
import com.syvolor.juicytpa.core.StartupBanner;
import com.syvolor.juicytpa.hook.LuckPermsMeta;
import com.syvolor.juicytpa.message.MessageBootstrap;
import com.syvolor.juicytpa.message.MessageBundles;
import com.syvolor.juicytpa.message.Messenger;
import com.syvolor.juicytpa.placeholder.PlaceholdersBootstrap;
import com.syvolor.juicytpa.sound.SoundPlayer;
import com.syvolor.juicytpa.storage.StorageBootstrap;
import com.syvolor.juicytpa.tpa.PlayerLanguage;
import com.syvolor.juicytpa.tpa.TpaApi;
import com.syvolor.juicytpa.tpa.TpaBlockStore;
import com.syvolor.juicytpa.tpa.TpaCooldowns;
import com.syvolor.juicytpa.tpa.TpaLangStore;
import com.syvolor.juicytpa.tpa.TpaModeStore;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.tpa.TpaTrustStore;
import com.syvolor.juicytpa.tpa.TpaUsageTracker;
import com.syvolor.juicytpa.tpa.TpaWarnManager;
import com.syvolor.juicytpa.tpa.TpaWarnStore;
import com.syvolor.juicytpa.update.UpdateCheckerBootstrap;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class JuicyTPAPlugin extends JavaPlugin {

    /**
     * Set in setupStorage and kept so onDisable can shut storage down; it stays null if enabling
     * fails before that point.
     */
    private StorageBootstrap storageBootstrap;
    /**
     * The three store fields are assigned in setupStorage and read later by tpaService, setupApi
     * and setupPlaceholders, so storage setup must run before those helpers.
     */
    private TpaModeStore modeStore;
    private TpaBlockStore blockStore;
    private TpaTrustStore trustStore;

    @Override
    public void onEnable() {
        setupCoreModules();
    }

    @Override
    public void onDisable() {
        // The null check covers a disable after an onEnable that threw before setupStorage
        // assigned the field.
        if (storageBootstrap != null) storageBootstrap.shutdown();
    }

    /**
     * Order matters here: evaluating storageBootstrap::getStorage throws NullPointerException
     * while the field is null, so every store creation must come after setupStorage.
     */
    private void setupCoreModules() {
        Logger logger = getLogger();

        Reloader reloader = new Reloader(logger);

        ConfigRegistrar configRegistrar = new ConfigRegistrar(this);
        configRegistrar.register();

        reloader.register(configRegistrar);

        // Besides returning the tracker, this assigns storageBootstrap and the three store fields
        // that the following steps depend on.
        TpaUsageTracker usageTracker = setupStorage(logger, reloader, configRegistrar);

        // The language store is what PlayerLanguage reads, and bundles resolve each player's
        // language through playerLanguage::get.
        PlayerLanguage playerLanguage = new PlayerLanguage(new TpaLangStore(storageBootstrap::getStorage));
        MessageBundles bundles = messageBundles(reloader, configRegistrar, playerLanguage, logger);
        // The messenger is taken from the bootstrap only after its register call has run inside
        // messageBootstrap.
        Messenger messenger = messageBootstrap(configRegistrar, bundles).getMessenger();
        SoundPlayer soundPlayer = new SoundPlayer(logger);

        // The checker receives this::printBanner, so the startup banner is printed through the
        // checker with its update-available flag.
        UpdateCheckerBootstrap updateChecker = setupUpdateChecker(reloader, configRegistrar, messenger, bundles, logger);

        // One context carries the message and sound configs, messenger, sound player and bundles,
        // and is shared by the request service and the commands.
        CommandContext context = new CommandContext(
                configRegistrar.getMessagesConfig(),
                configRegistrar.getSoundsConfig(),
                messenger,
                soundPlayer,
                bundles
        );

        TpaService tpaService = tpaService(context, configRegistrar, usageTracker);

        setupApi(tpaService);

        setupPlaceholders(reloader, logger, usageTracker, tpaService, bundles);

        setupCommands(
                reloader,
                configRegistrar,
                context,
                updateChecker,
                tpaService,
                playerLanguage
        );

        // Metrics read the enabled flag once here and are not registered with the reloader.
        setupMetrics(configRegistrar);
    }

    private MessageBundles messageBundles(
            Reloader reloader,
            ConfigRegistrar configRegistrar,
            PlayerLanguage playerLanguage,
            Logger logger
    ) {
        // Bundle files are read from the lang folder under the data folder. The default-language
        // supplier is bound to the plugin config object returned at this call.
        MessageBundles bundles = new MessageBundles(
                configRegistrar.getMessagesConfig(),
                playerLanguage::get,
                new File(getDataFolder(), "lang"),
                logger,
                configRegistrar.getPluginConfig()::getDefaultLanguage
        );
        // Registered so a reload refreshes the bundles as well as the config.
        reloader.register(bundles);
        return bundles;
    }

    private MessageBootstrap messageBootstrap(
            ConfigRegistrar configRegistrar,
            MessageBundles bundles
    ) {
        MessageBootstrap messageBootstrap = new MessageBootstrap(
                configRegistrar,
                bundles
        );
        messageBootstrap.register();
        return messageBootstrap;
    }

    private void setupMetrics(ConfigRegistrar configRegistrar) {
        boolean metricsEnabled = configRegistrar.getPluginConfig().getMetrics().isEnabled();
        new MetricsBootstrap(this, metricsEnabled).register();
    }

    private UpdateCheckerBootstrap setupUpdateChecker(
            Reloader reloader,
            ConfigRegistrar configRegistrar,
            Messenger messenger,
            MessageBundles bundles,
            Logger logger
    ) {
        UpdateCheckerBootstrap updateChecker = new UpdateCheckerBootstrap(
                this,
                configRegistrar.getPluginConfig(),
                messenger,
                bundles,
                logger,
                this::printBanner
        );
        updateChecker.register();
        // Registered after register() so a reload reaches the checker too.
        reloader.register(updateChecker);
        return updateChecker;
    }

    private TpaService tpaService(
            CommandContext context,
            ConfigRegistrar configRegistrar,
            TpaUsageTracker usageTracker
    ) {
        // Warnings and cooldowns both take System::currentTimeMillis as their clock, and cooldowns
        // also read permission metadata through LuckPermsMeta::meta.
        TpaWarnManager warns = new TpaWarnManager(
                new TpaWarnStore(storageBootstrap::getStorage),
                configRegistrar.getPluginConfig(),
                System::currentTimeMillis
        );

        TpaCooldowns cooldowns = new TpaCooldowns(
                configRegistrar.getPluginConfig(),
                System::currentTimeMillis,
                LuckPermsMeta::meta
        );

        return new TpaService(
                context,
                configRegistrar.getPluginConfig(),
                modeStore,
                blockStore,
                trustStore,
                warns,
                cooldowns,
                usageTracker,
                this,
                (task, delay) -> Bukkit.getGlobalRegionScheduler()
                        .runDelayed(this, t -> task.run(), delay),
                Bukkit::getPlayer,
                uuid -> Bukkit.getOfflinePlayer(uuid).getName(),
                event -> Bukkit.getPluginManager().callEvent(event)
        );
    }

    private void setupApi(TpaService tpaService) {
        // The API wraps the same service and store instances the commands use, so API calls and
        // commands see the same data.
        JuicyTPA api = new TpaApi(
                tpaService,
                modeStore,
                blockStore,
                trustStore,
                Bukkit::getPlayer
        );
        // Registering at Normal priority lets other plugins obtain this instance through the
        // services manager's load call.
        getServer().getServicesManager().register(JuicyTPA.class, api, this, ServicePriority.Normal);
    }

    private void setupPlaceholders(
            Reloader reloader,
            Logger logger,
            TpaUsageTracker usageTracker,
            TpaService tpaService,
            MessageBundles bundles
    ) {
        PlaceholdersBootstrap placeholdersBootstrap = new PlaceholdersBootstrap(
                usageTracker,
                modeStore,
                tpaService,
                this,
                bundles,
                logger
        );
        placeholdersBootstrap.register();
        // Registered with the reloader after register() so a reload also reaches the placeholders.
        reloader.register(placeholdersBootstrap);
    }

    private void printBanner(boolean updateAvailable) {
        // Prints to the console with the plugin name, its version from the plugin metadata and
        // whether an update was found.
        StartupBanner.print(Bukkit.getConsoleSender()::sendMessage, getName(), getPluginMeta().getVersion(), updateAvailable);
    }

    private void setupCommands(
            Reloader reloader,
            ConfigRegistrar configRegistrar,
            CommandContext context,
            UpdateCheckerBootstrap updateChecker,
            TpaService tpaService,
            PlayerLanguage playerLanguage
    ) {
        // Commands are registered through the lifecycle manager and get the checker's service, not
        // the bootstrap itself.
        new CommandsRegistrar(
                getLifecycleManager(),
                reloader,
                context,
                getPluginMeta(),
                configRegistrar.getPluginConfig(),
                updateChecker.getService(),
                tpaService,
                playerLanguage,
                this
        ).register();
    }

    private TpaUsageTracker setupStorage(
            Logger logger,
            Reloader reloader,
            ConfigRegistrar configRegistrar
    ) {
        storageBootstrap = new StorageBootstrap(
                configRegistrar.getPluginConfig(),
                getDataFolder(),
                logger
        );
        storageBootstrap.register();
        reloader.register(storageBootstrap);
        // The tracker and all three stores share one supplier bound to the same bootstrap.
        TpaUsageTracker usageTracker = new TpaUsageTracker(storageBootstrap::getStorage);

        modeStore = new TpaModeStore(storageBootstrap::getStorage);
        blockStore = new TpaBlockStore(storageBootstrap::getStorage);
        trustStore = new TpaTrustStore(storageBootstrap::getStorage);

        return usageTracker;
    }
}
