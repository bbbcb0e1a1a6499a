package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.storage.SqliteStorage;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Directional trust list kept in storage. "I trust X" ({@code A->B}) is one-way: it records
 * that the truster trusts the trusted player, not the reverse.
 */
public final class TpaTrustStore {

    /**
     * Storage is fetched through the supplier on every call, so each operation uses whatever
     * instance the supplier returns at that moment.
     */
    private final Supplier<SqliteStorage> storage;

    public TpaTrustStore(Supplier<SqliteStorage> storage) {
        this.storage = storage;
    }

    public boolean isTrusted(UUID truster, UUID trusted) {
        return storage.get().isTrusted(truster, trusted);
    }

    /**
     * Only the truster→trusted direction is touched; the reverse pair, if stored, stays as it was.
     */
    public void setTrusted(UUID truster, UUID trusted, boolean value) {
        if (value) {
            storage.get().addTrust(truster, trusted);
        } else {
            storage.get().removeTrust(truster, trusted);
        }
    }

    public List<UUID> trusted(UUID truster) {
        return storage.get().trusted(truster);
    }
}
