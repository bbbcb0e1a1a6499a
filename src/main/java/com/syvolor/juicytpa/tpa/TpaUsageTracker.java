/*
 * Counts TPA requests sent and received, bumping a per-player and a global counter in storage for
 * each event and reading either back by the same key.
 */
package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.storage.SqliteStorage;

import java.util.UUID;
import java.util.function.Supplier;

/**
 * Numeric per-player and global counters of sent and received TPA requests, kept in storage.
 */
public final class TpaUsageTracker {

    /**
     * Each key names both a per-player counter and a global counter, so the read methods choose
     * between them by call, not by key.
     */
    public static final String SENT_KEY = "jtpa_sent";
    public static final String RECEIVED_KEY = "jtpa_received";

    private final Supplier<SqliteStorage> storage;

    public TpaUsageTracker(Supplier<SqliteStorage> storage) {
        this.storage = storage;
    }

    public void recordSent(UUID sender) {
        // The supplier is called for each step, so both increments go to whatever storage instance
        // it returns at that moment.
        storage.get().increment(SENT_KEY, sender);
        storage.get().incrementGlobal(SENT_KEY);
    }

    public void recordReceived(UUID target) {
        storage.get().increment(RECEIVED_KEY, target);
        storage.get().incrementGlobal(RECEIVED_KEY);
    }

    public int playerSent(UUID player) {
        return storage.get().playerTotal(SENT_KEY, player);
    }

    public int playerReceived(UUID player) {
        return storage.get().playerTotal(RECEIVED_KEY, player);
    }

    public int globalSent() {
        return storage.get().globalTotal(SENT_KEY);
    }

    public int globalReceived() {
        return storage.get().globalTotal(RECEIVED_KEY);
    }
}
