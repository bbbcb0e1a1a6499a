package com.syvolor.juicytpa.tpa;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player TPA interface language preference, cached in memory over a
 * {@link TpaLangStore}.
 */
public final class PlayerLanguage {

    private final TpaLangStore store;
    /**
     * Optional values let an unset language be cached as empty, because ConcurrentHashMap cannot
     * hold null values; otherwise every lookup for an unset player would reach the store.
     */
    private final Map<UUID, Optional<String>> cache = new ConcurrentHashMap<>();

    public PlayerLanguage(TpaLangStore store) {
        this.store = store;
    }

    /** Cached language code for {@code player}, or {@code null} when unset. */
    public String get(UUID player) {
        // Only the first lookup per player reads the store. Later lookups use the cache until set
        // or clear replaces the entry.
        return cache.computeIfAbsent(player, store::language).orElse(null);
    }

    /** Persists {@code code} and refreshes the cache. */
    public void set(UUID player, String code) {
        // The store is written before the cache, so if the write throws, the cached value stays as
        // it was.
        store.setLanguage(player, code);
        cache.put(player, Optional.of(code));
    }

    /** Clears the stored preference and caches it as unset. */
    public void clear(UUID player) {
        store.clearLanguage(player);
        cache.put(player, Optional.empty());
    }
}
