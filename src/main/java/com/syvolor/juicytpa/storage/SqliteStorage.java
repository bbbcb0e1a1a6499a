/*
 * Keeps plugin data in one SQLite connection: integer values per key and player, global integer
 * counters per key, and owner-to-target block and trust pairs. init opens the connection and runs
 * the schema. Every later read or write goes through queryInt, update or trusted, which share that
 * connection under the object's lock and fall back to empty, null or no action while it is null.
 * Counters are upserts, so the first increment inserts 1 and later ones add 1 without a separate
 * read. SQL errors are logged and not thrown, so callers see a failed read as a missing row.
 */
package com.syvolor.juicytpa.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SQLite store for per-player values, global totals, blocks and trusts. Until init succeeds, reads
 * give 0, empty or false and writes are ignored.
 */
public final class SqliteStorage {

    /**
     * Each statement uses IF NOT EXISTS, so init can run on an existing database without touching
     * its rows. The composite primary keys make each (key, player) and (owner, target) pair
     * unique, which the ON CONFLICT upserts and INSERT OR IGNORE below rely on.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS player_values (key TEXT NOT NULL, player TEXT NOT NULL,"
                    + " value INTEGER NOT NULL, PRIMARY KEY (key, player))",
            "CREATE TABLE IF NOT EXISTS global_values (key TEXT PRIMARY KEY, value INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS blocks (owner TEXT NOT NULL, target TEXT NOT NULL, PRIMARY KEY (owner, target))",
            "CREATE TABLE IF NOT EXISTS trusts (owner TEXT NOT NULL, target TEXT NOT NULL, PRIMARY KEY (owner, target))"
    };

    /**
     * Null when the store was built from a JDBC URL; init then creates no folder.
     */
    private final File file;
    private final String jdbcUrl;
    private final Logger logger;
    /**
     * Null before init succeeds and after close; every data method checks it first.
     */
    private Connection connection;

    public SqliteStorage(File file, Logger logger) {
        this.file = file;
        // The absolute path keeps the URL independent of the process working directory.
        this.jdbcUrl = "jdbc:sqlite:" + file.getAbsolutePath();
        this.logger = logger;
    }

    /**
     * Takes the JDBC URL as given; with file left null, init creates no parent folder.
     */
    public SqliteStorage(String jdbcUrl, Logger logger) {
        this.file = null;
        this.jdbcUrl = jdbcUrl;
        this.logger = logger;
    }

    /**
     * Opens the database and creates its tables; false when that fails.
     */
    public synchronized boolean init() {
        try {
            if (file != null) {
                // getAbsoluteFile comes first so a bare relative name still has a parent folder to
                // create.
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            connection = DriverManager.getConnection(jdbcUrl);
            try (Statement statement = connection.createStatement()) {
                for (String sql : SCHEMA) {
                    // Tables are created in SCHEMA order; if one fails, the earlier ones stay and
                    // the catch below closes the connection.
                    statement.executeUpdate(sql);
                }
            }
            return true;
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Could not open SQLite database " + jdbcUrl, e);
            // close resets connection to null, so a half-opened store acts like an unopened one:
            // reads give defaults and writes are dropped.
            close();
            return false;
        }
    }

    /**
     * A second call, or a call before init, returns at once.
     */
    public synchronized void close() {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Could not close SQLite database", e);
        }
        // Cleared even when closing threw, so later calls stop using the connection.
        connection = null;
    }

    public Optional<Integer> playerValue(String key, UUID player) {
        // Empty when no row exists, the store is closed or the read failed; callers cannot tell
        // these apart.
        return Optional.ofNullable(queryInt("SELECT value FROM player_values WHERE key = ? AND player = ?", key, player.toString()));
    }

    public void setPlayerValue(String key, UUID player, int value) {
        // Inserts the pair or overwrites its value; excluded.value is the value from the VALUES
        // clause.
        update("INSERT INTO player_values (key, player, value) VALUES (?, ?, ?)"
                + " ON CONFLICT (key, player) DO UPDATE SET value = excluded.value", key, player.toString(), value);
    }

    public void increment(String key, UUID player) {
        // The first call for a pair stores 1 and each later call adds 1 inside the database, so
        // three calls leave 3.
        update("INSERT INTO player_values (key, player, value) VALUES (?, ?, 1)"
                + " ON CONFLICT (key, player) DO UPDATE SET value = value + 1", key, player.toString());
    }

    public int playerTotal(String key, UUID player) {
        // A missing pair counts as 0.
        return playerValue(key, player).orElse(0);
    }

    public void incrementGlobal(String key) {
        // Same counting as increment, with one row per key instead of per player.
        update("INSERT INTO global_values (key, value) VALUES (?, 1)"
                + " ON CONFLICT (key) DO UPDATE SET value = value + 1", key);
    }

    public int globalTotal(String key) {
        Integer total = queryInt("SELECT value FROM global_values WHERE key = ?", key);
        // No row, a closed store or a failed read all give 0.
        return total == null ? 0 : total;
    }

    public boolean isBlocked(UUID owner, UUID target) {
        // SELECT 1 makes queryInt return 1 for a match and null otherwise. The pair is
        // directional: (owner, target) says nothing about (target, owner).
        return queryInt("SELECT 1 FROM blocks WHERE owner = ? AND target = ?", owner.toString(), target.toString()) != null;
    }

    public void addBlock(UUID owner, UUID target) {
        // A repeated block hits the primary key and is ignored.
        update("INSERT OR IGNORE INTO blocks (owner, target) VALUES (?, ?)", owner.toString(), target.toString());
    }

    public void removeBlock(UUID owner, UUID target) {
        // Removing an absent pair deletes nothing and is not an error.
        update("DELETE FROM blocks WHERE owner = ? AND target = ?", owner.toString(), target.toString());
    }

    public boolean isTrusted(UUID owner, UUID target) {
        // Same lookup as isBlocked, against the trusts table.
        return queryInt("SELECT 1 FROM trusts WHERE owner = ? AND target = ?", owner.toString(), target.toString()) != null;
    }

    public void addTrust(UUID owner, UUID target) {
        // A repeated trust is ignored, so the pair keeps the rowid of its first insert and its
        // place in trusted().
        update("INSERT OR IGNORE INTO trusts (owner, target) VALUES (?, ?)", owner.toString(), target.toString());
    }

    public void removeTrust(UUID owner, UUID target) {
        update("DELETE FROM trusts WHERE owner = ? AND target = ?", owner.toString(), target.toString());
    }

    /**
     * The players the owner trusts, in the order they were trusted.
     */
    public synchronized List<UUID> trusted(UUID owner) {
        // A new list on each call; empty when the store is closed.
        List<UUID> result = new ArrayList<>();
        if (connection == null) {
            return result;
        }
        // Ordered by rowid, the row id SQLite assigns on insert.
        try (PreparedStatement statement = prepare("SELECT target FROM trusts WHERE owner = ? ORDER BY rowid", owner.toString());
             ResultSet rows = statement.executeQuery()) {
            while (rows.next()) {
                result.add(UUID.fromString(rows.getString(1)));
            }
        } catch (SQLException e) {
            // Rows read before the failure stay in the returned list.
            logger.log(Level.WARNING, "SQLite read failed", e);
        }
        return result;
    }

    /**
     * The first column of the first row, or null when there is no row or no database.
     */
    private synchronized Integer queryInt(String sql, Object... params) {
        if (connection == null) {
            return null;
        }
        // Both statement and result set are closed on every path by try-with-resources.
        try (PreparedStatement statement = prepare(sql, params); ResultSet rows = statement.executeQuery()) {
            // Only the first row is read. For a SELECT 1 lookup a match therefore yields 1.
            return rows.next() ? rows.getInt(1) : null;
        } catch (SQLException e) {
            logger.log(Level.WARNING, "SQLite read failed", e);
            return null;
        }
    }

    /**
     * Synchronized like the other accessors, so one statement at a time uses the shared
     * connection.
     */
    private synchronized void update(String sql, Object... params) {
        if (connection == null) {
            return;
        }
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "SQLite write failed", e);
        }
    }

    /**
     * Binds params in order to JDBC's 1-based placeholders, so callers pass one value per ? mark.
     * It takes no lock itself; its only callers are synchronized methods that have already checked
     * connection.
     */
    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
