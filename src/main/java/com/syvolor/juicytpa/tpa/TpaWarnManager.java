package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaRequest;
import com.syvolor.juicytpa.config.PluginConfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.LongSupplier;

/**
 * The warn/nudge logic: tracks what players do with TPA requests aimed at them, and
 * reports when a warning or nudge is due.
 *
 * <p>Persisted warning statistics live in {@link TpaWarnStore}; in-session behaviour
 * (pending windows, harassment, throttles, nudge streaks) is kept in memory and timed
 * with the supplied clock.
 */
public final class TpaWarnManager {

    public enum WarnKind {
        AFK,
        CANCELLER
    }

    public enum NudgeKind {
        CANCEL,
        EXPIRY
    }

    private final TpaWarnStore stats;
    private final PluginConfig pluginConfig;
    private final LongSupplier clock;

    /** Per receiver: how many requests are open and since when. */
    private final Map<UUID, PendingWindow> windows = new HashMap<>();
    /** Pending "are you sure?" confirmations, keyed by sender, receiver and direction. */
    private final Map<ConfirmKey, Long> confirmations = new HashMap<>();
    /** Harassment hits per receiver→sender pair, for spam suggestions. */
    private final Map<HarassKey, Deque<Long>> harassHits = new HashMap<>();
    /** Consecutive cancel/expiry streaks, reset by accepting and by nudging. */
    private final Map<UUID, Integer> cancelStreaks = new HashMap<>();
    private final Map<UUID, Integer> expiryStreaks = new HashMap<>();
    /** Last nudge per receiver — the message-level spam limit. */
    private final Map<UUID, Long> lastNudge = new HashMap<>();

    public TpaWarnManager(TpaWarnStore stats, PluginConfig pluginConfig, LongSupplier clock) {
        this.stats = stats;
        this.pluginConfig = pluginConfig;
        this.clock = clock;
    }

    public long now() {
        return clock.getAsLong();
    }

    // ---- tracking ----

    public void delivered(TpaRequest request) {
        long now = now();
        // startedAt is set only when the first request opens. Requests at 0s and 30s, both
        // resolved at 60s, add 60 pending seconds, not 90.
        PendingWindow window = windows.computeIfAbsent(request.receiver(), ignored -> new PendingWindow());
        if (window.open == 0) {
            window.startedAt = now;
        }
        window.open++;
        Deque<Long> hits = harassHits.computeIfAbsent(
                new HarassKey(request.receiver(), request.sender()), ignored -> new ArrayDeque<>());
        // The new hit is added before pruning, so the current request always counts toward the
        // harassment total.
        hits.addLast(now);
        pruneHarass(hits, now);
    }

    public void removed(TpaRequest request) {
        PendingWindow window = windows.get(request.receiver());
        // A removal with no open window is ignored, so open never drops below zero.
        if (window == null || window.open == 0) {
            return;
        }
        window.open--;
        if (window.open == 0) {
            // Window time is credited only when the last open request goes, then the window is
            // dropped so the next delivery restarts the clock.
            stats.addPendingSeconds(request.receiver(), elapsedSeconds(window.startedAt, now()));
            windows.remove(request.receiver());
        }
    }

    public void expired(TpaRequest request) {
        stats.recordExpiry(request.receiver(), elapsedSeconds(request.createdAt(), now()));
        expiryStreaks.merge(request.receiver(), 1, Integer::sum);
    }

    public void denied(TpaRequest request) {
        stats.recordDenied(request.receiver(), elapsedSeconds(request.createdAt(), now()));
        // A denial counts as an answer, so it clears the AFK stats while the denial stats keep
        // growing.
        stats.resetUnanswered(request.receiver());
        harassHits.remove(new HarassKey(request.receiver(), request.sender()));
        cancelStreaks.merge(request.receiver(), 1, Integer::sum);
    }

    public void accepted(TpaRequest request) {
        // Accepting clears both persisted stat groups and both in-memory streaks for this
        // receiver, plus this pair's harassment hits.
        stats.resetUnanswered(request.receiver());
        stats.resetDenied(request.receiver());
        harassHits.remove(new HarassKey(request.receiver(), request.sender()));
        cancelStreaks.remove(request.receiver());
        expiryStreaks.remove(request.receiver());
    }

    // ---- warnings ----

    /** The warning due for this receiver right now — AFK takes precedence over canceller. */
    public Optional<WarnKind> warnKind(UUID receiver) {
        PluginConfig.Warnings warnings = pluginConfig.getTpa().getWarnings();
        // Each warning needs both its count and its seconds threshold met; many short-lived
        // requests alone are not enough.
        if (stats.unanswered(receiver) >= warnings.getAfkMinUnanswered()
                && stats.pendingSeconds(receiver) >= warnings.getAfkMinPendingSeconds()) {
            return Optional.of(WarnKind.AFK);
        }
        if (stats.denied(receiver) >= warnings.getCancellerMinDenied()
                && stats.deniedSeconds(receiver) >= warnings.getCancellerMinPendingSeconds()) {
            return Optional.of(WarnKind.CANCELLER);
        }
        return Optional.empty();
    }

    /** Consumes the sender's armed confirmation if it matches; false means re-warn. */
    public boolean confirm(UUID sender, UUID receiver, boolean here) {
        // Stale entries are pruned before the lookup, so an arming older than the window fails.
        // Removing it means one warning allows one confirmed send.
        pruneConfirmations();
        return confirmations.remove(new ConfirmKey(sender, receiver, here)) != null;
    }

    public void noteWarned(UUID sender, UUID receiver, boolean here) {
        // The direction flag is part of the key, so a warning for one direction never confirms the
        // other. Warning again refreshes the timestamp.
        confirmations.put(new ConfirmKey(sender, receiver, here), now());
    }

    // ---- nudges ----

    /** Polls, and if one is due, consumes the streak and stamps the throttle — one suggestion per round. */
    public Optional<NudgeKind> nudgeForCancel(UUID receiver) {
        int threshold = pluginConfig.getTpa().getWarnings().getNudgeMinCancelStreak();
        return pollNudge(receiver, cancelStreaks, threshold, NudgeKind.CANCEL);
    }

    public Optional<NudgeKind> nudgeForExpiry(UUID receiver) {
        int threshold = pluginConfig.getTpa().getWarnings().getNudgeMinExpiryStreak();
        return pollNudge(receiver, expiryStreaks, threshold, NudgeKind.EXPIRY);
    }

    /** Harassment check: returns the sender to tell when a nudge is due. */
    public Optional<UUID> nudgeForHarass(UUID receiver, UUID sender) {
        Deque<Long> hits = harassHits.get(new HarassKey(receiver, sender));
        // Hits are pruned only on delivery, so this count is as of the latest request from this
        // sender.
        if (hits == null || hits.size() < pluginConfig.getTpa().getWarnings().getHarassMinRequests()) {
            return Optional.empty();
        }
        // Harassment nudges share the per-receiver throttle with cancel and expiry nudges, so at
        // most one nudge of any kind fires per cooldown.
        if (!throttleFree(receiver)) {
            return Optional.empty();
        }
        stampNudge(receiver);
        return Optional.of(sender);
    }

    private Optional<NudgeKind> pollNudge(UUID receiver, Map<UUID, Integer> streaks, int threshold, NudgeKind kind) {
        // A throttled streak is left in place, so the nudge fires on a later poll once the
        // cooldown has passed.
        if (streaks.getOrDefault(receiver, 0) < threshold || !throttleFree(receiver)) {
            return Optional.empty();
        }
        streaks.remove(receiver);
        stampNudge(receiver);
        return Optional.of(kind);
    }

    private boolean throttleFree(UUID receiver) {
        Long last = lastNudge.get(receiver);
        if (last == null) {
            return true;
        }
        // Clock values are treated as milliseconds: a 30-second cooldown becomes 30000.
        long cooldownMs = pluginConfig.getTpa().getWarnings().getNudgeCooldownSeconds() * 1000L;
        return now() - last >= cooldownMs;
    }

    private void stampNudge(UUID receiver) {
        lastNudge.put(receiver, now());
    }

    // ---- bookkeeping ----

    private void pruneHarass(Deque<Long> hits, long now) {
        long windowMs = pluginConfig.getTpa().getWarnings().getHarassWindowSeconds() * 1000L;
        // Only hits strictly older than the window are dropped; a hit exactly windowMs old still
        // counts.
        while (!hits.isEmpty() && now - hits.getFirst() > windowMs) {
            hits.removeFirst();
        }
    }

    private void pruneConfirmations() {
        long now = now();
        long windowMs = pluginConfig.getTpa().getWarnings().getConfirmWindowSeconds() * 1000L;
        // Same boundary as harassment pruning: an entry exactly windowMs old survives.
        confirmations.entrySet().removeIf(entry -> now - entry.getValue() > windowMs);
    }

    private static long elapsedSeconds(long since, long now) {
        // Integer division truncates, e.g. 1999 ms gives 1 second, and a clock that went backwards
        // yields 0 rather than a negative.
        return Math.max(0, (now - since) / 1000L);
    }

    private static final class PendingWindow {
        private int open;
        private long startedAt;
    }

    private record ConfirmKey(UUID sender, UUID receiver, boolean here) {}

    private record HarassKey(UUID receiver, UUID sender) {}
}
