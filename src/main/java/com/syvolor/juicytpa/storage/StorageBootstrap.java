/*
 * Opens a SQLite file named in the plugin config inside the data folder: register opens it, reload
 * closes and reopens it, and shutdown closes it. When no file storage is open, getStorage hands
 * out an in-memory fallback instead, so callers always get a non-null storage.
 */
package com.syvolor.juicytpa.storage;

import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.core.Bootstrap;
import com.syvolor.juicytpa.core.Reloadable;

import java.io.File;
import java.util.logging.Logger;

/**
 * Owns the SQLite storage lifetime; a reload closes the current storage and opens it again.
 */
public final class StorageBootstrap implements Bootstrap, Reloadable {

    private final PluginConfig pluginConfig;
    private final File dataFolder;
    private final Logger logger;

    private SqliteStorage storage;
    /**
     * The fallback is created once in the constructor, and this class never closes it.
     */
    private final SqliteStorage deadStorage;

    public StorageBootstrap(PluginConfig pluginConfig, File dataFolder, Logger logger) {
        this.pluginConfig = pluginConfig;
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.deadStorage = new SqliteStorage("jdbc:sqlite::memory:", logger);
    }

    /**
     * The live storage, or the in-memory fallback when no storage is open.
     */
    public SqliteStorage getStorage() {
        return this.storage != null ? this.storage : this.deadStorage;
    }

    @Override
    public void register() {
        open();
    }

    @Override
    public void reload() {
        // Closing first releases the previous database before a new one opens; if open then fails,
        // callers get the fallback.
        shutdown();
        open();
    }

    public void shutdown() {
        if (this.storage != null) {
            this.storage.close();
            // Clearing the field makes getStorage return the fallback and turns a second shutdown
            // into a no-op.
            this.storage = null;
        }
    }

    private void open() {
        String fileName = this.pluginConfig.getStorage().getDbFile();
        File dbFile = new File(this.dataFolder, fileName);
        SqliteStorage candidate = new SqliteStorage(dbFile, this.logger);
        // The candidate is assigned only after init succeeds, so a failed open never leaves an
        // uninitialised storage reachable.
        if (candidate.init()) {
            this.storage = candidate;
            this.logger.info("SQLite storage ready at '" + fileName + "'.");
        } else {
            this.storage = null;
            this.logger.severe("SQLite storage unavailable; stats read as 0 and writes are ignored.");
        }
    }
}
