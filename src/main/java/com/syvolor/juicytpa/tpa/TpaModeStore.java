package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaMode;
import com.syvolor.juicytpa.storage.SqliteStorage;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Per-player {@link TpaMode} storage under the {@code jtpa_mode} player value
 * of {@link SqliteStorage}, stored as the mode's ordinal.
 */
public final class TpaModeStore {

    /**
     * Existing rows are found by this key. Changing it resets every player to NORMAL.
     */
    public static final String MODE_KEY = "jtpa_mode";

    private final Supplier<SqliteStorage> storage;

    public TpaModeStore(Supplier<SqliteStorage> storage) {
        this.storage = storage;
    }

    /** The player's current mode; unset or out-of-range values are NORMAL. */
    public TpaMode mode(UUID player) {
        return this.storage.get().playerValue(MODE_KEY, player).flatMap(TpaModeStore::toMode).orElse(TpaMode.NORMAL);
    }

    public void setMode(UUID player, TpaMode mode) {
        // The ordinal is stored, so reordering or inserting TpaMode constants changes what
        // existing stored values mean.
        this.storage.get().setPlayerValue(MODE_KEY, player, mode.ordinal());
    }

    private static Optional<TpaMode> toMode(int value) {
        TpaMode[] modes = TpaMode.values();
        // Negative values and values past the last constant give empty, which mode turns into
        // NORMAL.
        return value >= 0 && value < modes.length ? Optional.of(modes[value]) : Optional.empty();
    }
}
