package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.message.TpaLanguages;
import com.syvolor.juicytpa.storage.SqliteStorage;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Per-player TPA-interface language storage under the {@code jtpa_lang}
 * player value of {@link SqliteStorage}.
 *
 * <p>Stores the compact integer id from {@link TpaLanguages};
 * {@link #language(UUID)} maps it back to the code.
 */
public final class TpaLangStore {

    /**
     * Existing rows are found by this key. Changing it leaves stored preferences unreadable.
     */
    public static final String LANG_KEY = "jtpa_lang";

    private final Supplier<SqliteStorage> storage;

    public TpaLangStore(Supplier<SqliteStorage> storage) {
        this.storage = storage;
    }

    /**
     * The player's stored interface language code, or empty when none is set
     * or the stored id maps to no known code.
     */
    public Optional<String> language(UUID player) {
        // Empty when no value is stored or when codeOf yields nothing for the stored id.
        return this.storage.get().playerValue(LANG_KEY, player).flatMap(TpaLanguages::codeOf);
    }

    /** Writes {@code code}'s id for {@code player}. */
    public void setLanguage(UUID player, String code) {
        // Only the id is stored, so reading the code back depends on codeOf reversing idOf.
        this.storage.get().setPlayerValue(LANG_KEY, player, TpaLanguages.idOf(code));
    }

    /** Clears {@code player}'s stored language by writing -1. */
    public void clearLanguage(UUID player) {
        // The row is overwritten with -1 rather than deleted.
        this.storage.get().setPlayerValue(LANG_KEY, player, -1);
    }
}
