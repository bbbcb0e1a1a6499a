package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.storage.SqliteStorage;

import java.util.UUID;
import java.util.function.Supplier;

/**
 * Per-receiver statistics behind the TPA warnings. Two independent concepts live here,
 * each counted since they were last reset:
 *
 * <ul>
 *   <li><b>Expiry/AFK</b> — every request that times out unanswered, with the time
 *       requests sat pending.</li>
 *   <li><b>Denial/canceller</b> — every request the target actively turned down, with
 *       the time those requests sat pending.</li>
 * </ul>
 */
public final class TpaWarnStore {

    public static final String UNANSWERED_KEY = "jtpa_warn_unanswered";
    public static final String PENDING_SECONDS_KEY = "jtpa_warn_pending_seconds";
    public static final String DENIED_KEY = "jtpa_warn_denied";
    public static final String DENIED_SECONDS_KEY = "jtpa_warn_denied_seconds";

    private final Supplier<SqliteStorage> storage;

    public TpaWarnStore(Supplier<SqliteStorage> storage) {
        this.storage = storage;
    }

    /** One unanswered request timed out, having waited {@code waitSeconds}. */
    public void recordExpiry(UUID player, long waitSeconds) {
        storage.get().increment(UNANSWERED_KEY, player);
        // The wait itself reaches the pending-seconds total through the pending window when the
        // request is removed, so overlapping requests count once per second.
    }

    /** One pending request actively denied, having waited {@code waitSeconds}. */
    public void recordDenied(UUID player, long waitSeconds) {
        storage.get().increment(DENIED_KEY, player);
        add(DENIED_SECONDS_KEY, player, waitSeconds);
    }

    /** Adds pending wait time to the AFK window without counting an unanswered event. */
    public void addPendingSeconds(UUID player, long waitSeconds) {
        // Called when a receiver's pending window closes, so pending seconds can grow without any
        // unanswered event being counted.
        add(PENDING_SECONDS_KEY, player, waitSeconds);
    }

    public int unanswered(UUID player) {
        return storage.get().playerTotal(UNANSWERED_KEY, player);
    }

    public int pendingSeconds(UUID player) {
        return storage.get().playerTotal(PENDING_SECONDS_KEY, player);
    }

    public void resetUnanswered(UUID player) {
        SqliteStorage store = storage.get();
        // Count and seconds are zeroed together, so the AFK check starts fresh on both thresholds.
        store.setPlayerValue(UNANSWERED_KEY, player, 0);
        store.setPlayerValue(PENDING_SECONDS_KEY, player, 0);
    }

    public int denied(UUID player) {
        return storage.get().playerTotal(DENIED_KEY, player);
    }

    public int deniedSeconds(UUID player) {
        return storage.get().playerTotal(DENIED_SECONDS_KEY, player);
    }

    public void resetDenied(UUID player) {
        SqliteStorage store = storage.get();
        // Denial count and seconds are zeroed together, mirroring resetUnanswered for the
        // canceller check.
        store.setPlayerValue(DENIED_KEY, player, 0);
        store.setPlayerValue(DENIED_SECONDS_KEY, player, 0);
    }

    private void add(String key, UUID player, long delta) {
        SqliteStorage store = storage.get();
        int current = store.playerTotal(key, player);
        // Negative deltas are treated as zero, so these totals never fall except through a reset.
        store.setPlayerValue(key, player, current + (int) Math.max(0, delta));
    }
}
