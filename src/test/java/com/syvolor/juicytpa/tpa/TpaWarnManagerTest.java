/*
 * Checks when TpaWarnManager gives an AFK or canceller warning, confirms a repeated send, and
 * nudges a receiver about cancel or expiry streaks or one sender's repeated requests. Each test
 * starts on a fresh database, and the helpers deliver a request, let its pending seconds pass,
 * then report its removal before the outcome.
 */
package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaRequest;
import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.storage.SqliteStorage;
import com.syvolor.juicytpa.tpa.TpaWarnManager.NudgeKind;
import com.syvolor.juicytpa.tpa.TpaWarnManager.WarnKind;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** TpaWarnManager on an in-memory database and a hand-moved clock, called as TpaService calls it. */
class TpaWarnManagerTest {

    private final AtomicLong now = new AtomicLong();
    private final PluginConfig config = new PluginConfig();
    private final PluginConfig.Warnings settings = config.getTpa().getWarnings();
    private final UUID a = UUID.randomUUID();
    private final UUID b = UUID.randomUUID();
    private final UUID c = UUID.randomUUID();
    private final UUID d = UUID.randomUUID();
    private TpaWarnManager warns;

    @BeforeEach
    void setUp() {
        SqliteStorage storage = new SqliteStorage("jdbc:sqlite::memory:", Logger.getLogger("test"));
        // init must succeed to set up the database before the store reads from it.
        assertTrue(storage.init());
        warns = new TpaWarnManager(new TpaWarnStore(() -> storage), config, now::get);
    }

    /** Delivers a request now, then lets the given seconds pass. */
    private TpaRequest open(UUID sender, UUID receiver, long seconds) {
        TpaRequest request = new TpaRequest(sender, "s", receiver, "r", false, now.get());
        warns.delivered(request);
        now.addAndGet(seconds * 1000);
        return request;
    }

    private void expire(TpaRequest request) {
        warns.removed(request);
        warns.expired(request);
    }

    private void deny(TpaRequest request) {
        warns.removed(request);
        warns.denied(request);
    }

    private void accept(TpaRequest request) {
        warns.removed(request);
        warns.accepted(request);
    }

    @Test
    void afkWarningNeedsBothUnansweredCountAndPendingSeconds() {
        // Defaults: 3 unanswered and 180 pending seconds.
        for (int i = 0; i < 3; i++) {
            // Three expiries give b 3 unanswered but only 3 × 10 = 30 pending seconds.
            expire(open(a, b, 10));
        }
        assertEquals(Optional.empty(), warns.warnKind(b));
        // c has 300 pending seconds but only this one request, below the count of 3.
        warns.removed(open(a, c, 300));
        assertEquals(Optional.empty(), warns.warnKind(c));
        // b now has 30 + 200 = 230 pending seconds with its 3 unanswered, so both thresholds are
        // met.
        warns.removed(open(a, b, 200));
        assertEquals(Optional.of(WarnKind.AFK), warns.warnKind(b));
        // A denial is an answer: the AFK stats start over.
        deny(open(d, b, 1));
        assertEquals(Optional.empty(), warns.warnKind(b));
        // Three requests pending together for 60 s make 60 pending seconds, not 180 or more
        // (config: "Overlapping requests count once per second").
        TpaRequest[] together = {open(a, d, 0), open(b, d, 0), open(c, d, 60)};
        for (TpaRequest request : together) {
            expire(request);
        }
        assertEquals(Optional.empty(), warns.warnKind(d));
    }

    @Test
    void cancellerWarningNeedsBothCountAndSecondsAndYieldsToAfk() {
        // Defaults: 3 denied and 20 seconds.
        for (int i = 0; i < 3; i++) {
            // Three denials of 5 s each reach the count but give only 15 seconds.
            deny(open(a, b, 5));
        }
        assertEquals(Optional.empty(), warns.warnKind(b));
        deny(open(a, c, 100));
        assertEquals(Optional.empty(), warns.warnKind(c));
        // A fourth denial brings b to 4 denials and 15 + 10 = 25 seconds, past both thresholds,
        // while c's 100 s came from a single denial.
        deny(open(a, b, 10));
        assertEquals(Optional.of(WarnKind.CANCELLER), warns.warnKind(b));
        // Lowering the AFK thresholds lets one expiry make b AFK, and AFK is reported although the
        // denial figures still meet the canceller ones.
        settings.setAfkMinUnanswered(1);
        settings.setAfkMinPendingSeconds(0);
        expire(open(a, b, 1));
        assertEquals(Optional.of(WarnKind.AFK), warns.warnKind(b));
        // An acceptance clears both kinds of warning.
        accept(open(a, b, 1));
        assertEquals(Optional.empty(), warns.warnKind(b));
    }

    @Test
    void confirmationHoldsOnlyWithinTheWindowForTheSameDirection() {
        // Default window: 15 s.
        warns.noteWarned(a, b, false);
        // Exactly 15 s after the warning, the same direction still confirms, the other direction
        // does not, and a second confirm fails because the first one used it up.
        now.set(15_000);
        assertFalse(warns.confirm(a, b, true));
        assertTrue(warns.confirm(a, b, false));
        assertFalse(warns.confirm(a, b, false));
        warns.noteWarned(a, b, true);
        // 15 001 ms is one past the window, so the newer warning no longer confirms.
        now.addAndGet(15_001);
        assertFalse(warns.confirm(a, b, true));
    }

    @Test
    void nudgesNeedAnUnbrokenStreakAndAreThrottled() {
        // Defaults: streaks of 3, 300 s between nudges.
        deny(open(a, b, 1));
        deny(open(c, b, 1));
        assertEquals(Optional.empty(), warns.nudgeForCancel(b));
        // An acceptance breaks the streak, so two later denials are again short of 3 and the third
        // gives CANCEL.
        accept(open(a, b, 1));
        deny(open(a, b, 1));
        deny(open(a, b, 1));
        assertEquals(Optional.empty(), warns.nudgeForCancel(b));
        deny(open(a, b, 1));
        assertEquals(Optional.of(NudgeKind.CANCEL), warns.nudgeForCancel(b));
        for (int i = 0; i < 3; i++) {
            expire(open(a, b, 1));
        }
        // Three seconds after the CANCEL nudge the expiry streak gives nothing; once 300 s more
        // pass it gives EXPIRY, and the same streak gives no second one 300 s after that.
        assertEquals(Optional.empty(), warns.nudgeForExpiry(b));
        now.addAndGet(300_000);
        assertEquals(Optional.of(NudgeKind.EXPIRY), warns.nudgeForExpiry(b));
        now.addAndGet(300_000);
        assertEquals(Optional.empty(), warns.nudgeForExpiry(b));
    }

    @Test
    void harassmentCountsOneSendersRequestsInASlidingWindow() {
        // Defaults: 3 requests within 600 s.
        open(a, b, 300);
        open(a, b, 300);
        open(c, b, 0);
        assertEquals(Optional.empty(), warns.nudgeForHarass(b, a));
        // A third at 600 s nudges, so the request at 0, exactly 600 s old, still counts; a fourth
        // gives no second nudge.
        open(a, b, 0);
        assertEquals(Optional.of(a), warns.nudgeForHarass(b, a));
        open(a, b, 0);
        assertEquals(Optional.empty(), warns.nudgeForHarass(b, a));
        // a sends to c at 600, 900 and 1 201 s; at 1 300 s the first is 700 s old and out of the
        // window, leaving two.
        open(a, c, 300);
        open(a, c, 301);
        open(a, c, 99);
        assertEquals(Optional.empty(), warns.nudgeForHarass(c, a));
        open(a, c, 0);
        assertEquals(Optional.of(a), warns.nudgeForHarass(c, a));
        // After d denies a's first request, two more inside the window give no nudge.
        deny(open(a, d, 1));
        open(a, d, 1);
        open(a, d, 0);
        assertEquals(Optional.empty(), warns.nudgeForHarass(d, a));
    }
}
