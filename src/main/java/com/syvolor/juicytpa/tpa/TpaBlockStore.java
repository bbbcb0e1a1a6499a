package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.storage.SqliteStorage;

import java.util.UUID;
import java.util.function.Supplier;

/**
 * Directed TPA block list store (one block = {@code blocked} cannot send
 * {@code blocker} requests).
 */
public final class TpaBlockStore {

    /**
     * Storage is fetched on every call rather than captured once at construction.
     */
    private final Supplier<SqliteStorage> storage;

    public TpaBlockStore(Supplier<SqliteStorage> storage) {
        this.storage = storage;
    }

    /** Whether {@code blocker} has blocked {@code blocked} (directional). */
    public boolean isBlocked(UUID blocker, UUID blocked) {
        // Argument order is the direction of the block. Swapping the arguments checks whether the
        // other player blocked this one.
        return storage.get().isBlocked(blocker, blocked);
    }

    /** Adds or removes the block entry ("block" = {@code blocked} may not send). */
    public void setBlocked(UUID blocker, UUID blocked, boolean blockedValue) {
        // true adds the entry, false removes it. Both go straight to storage with no check of the
        // current state.
        if (blockedValue) {
            storage.get().addBlock(blocker, blocked);
        } else {
            storage.get().removeBlock(blocker, blocked);
        }
    }
}
