/*
 * Checks UpdateCheckService with a fake fetcher whose answer each check sets and a logger whose
 * records go to a list: checkNow fetches when enabled, compares the release tag with the running
 * version and keeps or clears the update that pendingUpdate reports.
 */
package com.syvolor.juicytpa.update;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class UpdateCheckServiceTest {

    private static final UpdateCheckSettings ON = new UpdateCheckSettings(true);
    private static final String URL = "https://example.test/releases/v";

    private final List<String> logs = new ArrayList<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private final AtomicInteger fetches = new AtomicInteger();
    /** What the next fetch answers: a tag, "" for no release, or null to throw. */
    private String tag;

    /**
     * The fetcher counts its calls, throws when tag is null and reports no release when tag is
     * empty.
     */
    private final UpdateCheckService service = new UpdateCheckService(() -> {
        fetches.incrementAndGet();
        if (tag == null) throw new IllegalStateException("boom");
        return tag.isEmpty() ? Optional.empty() : Optional.of(new GitHubRelease(tag, URL + tag));
    }, logger);

    UpdateCheckServiceTest() {
        // Without parent handlers the records reach only the list, stored as level, space,
        // message.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { logs.add(r.getLevel() + " " + r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
    }

    private Optional<UpdateAvailable> check(String latest, String current) {
        tag = latest;
        service.checkNow(ON, current);
        return service.pendingUpdate();
    }

    @Test
    void newerReleaseIsPendingAndLogged() {
        // The leading v is dropped from the tag, and 1.10 counts as newer than 1.9, so the parts
        // compare as numbers, not as text.
        UpdateAvailable update = check("v1.10", "1.9").orElseThrow();
        assertEquals("1.10", update.latest());
        assertEquals("1.9", update.current());
        assertEquals(URL + "v1.10", update.url());
        assertEquals(List.of("INFO JuicyTPA 1.10 is available (running 1.9): " + URL + "v1.10"), logs);
        assertTrue(check("1.0.1", "1.0.0").isPresent());
        // A single part 2 is newer than 1.9.9.
        assertTrue(check("2", "1.9.9").isPresent());
    }

    @Test
    void sameOlderOrMissingReleaseLeavesNothing() {
        // Seeds a pending update so each following check must clear it; its log line is dropped.
        check("9.0.0", "1.0.0");
        logs.clear();
        assertTrue(check("v1.0.0", "1.0.0").isEmpty());
        assertTrue(check("1.9", "1.10").isEmpty());
        // Missing trailing parts count as equal: 1.0 is not newer than 1.0.0.
        assertTrue(check("1.0", "1.0.0").isEmpty());
        assertTrue(check("0.9.9", "1.0.0").isEmpty());
        assertTrue(check("", "1.0.0").isEmpty());
        assertEquals(List.of(), logs);
    }

    @Test
    void failedCheckIsLoggedAndClearsEarlierUpdate() {
        assertTrue(check("2.0.0", "1.0.0").isPresent());
        logs.clear();
        // The thrown exception is caught, logged as a warning with its message, and clears the
        // earlier update.
        assertTrue(check(null, "1.0.0").isEmpty());
        assertEquals(List.of("WARNING Update check failed: boom"), logs);
    }

    @Test
    void disabledCheckSkipsFetchAndClearsEarlierUpdate() {
        check("2.0.0", "1.0.0");
        // When disabled the fetcher is not called, so the count stays at the 1 from the first
        // check, and the earlier update is still cleared.
        service.checkNow(new UpdateCheckSettings(false), "1.0.0");
        assertEquals(1, fetches.get());
        assertTrue(service.pendingUpdate().isEmpty());
    }
}
