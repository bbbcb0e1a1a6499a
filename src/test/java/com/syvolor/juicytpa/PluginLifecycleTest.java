/*
 * Checks the plug-in's life cycle on the test server: first enable, reload, restart, disable,
 * command registration, permissions, the update check and metrics. Each test starts a server in
 * the temporary folder through ServerTest.start, drives it with run actions, then reads printed
 * lines or files in the data folder. restart stops and starts again in the same folder, so config
 * edits and the database written by the first run carry over. awaitLine and "wait" actions are
 * used because the update check runs off the main thread and its result arrives later.
 */
package com.syvolor.juicytpa;

import com.syvolor.juicytpa.api.JuicyTPA;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PluginLifecycleTest extends ServerTest {

    /**
     * Enable banner as printed when no newer release is reported; the tests count it to prove it
     * is printed once.
     */
    private static final String BANNER = "[console] JuicyTPA v1.0.0 enabled";
    /**
     * Its two versions must match the "--release 9.9.9" option and the version the plug-in
     * reports.
     */
    private static final String NOTICE = "[JuicyTPA] JuicyTPA 9.9.9 is available (running 1.0.0).";

    /**
     * Counts over the whole output so far, not only the lines of the last run call.
     */
    private long count(String text) {
        return server.output().stream().filter(l -> l.contains(text)).count();
    }

    @Test
    void enableWritesDefaultsOpensStorageAndRegisters() throws IOException {
        start();
        awaitLine(BANNER);
        List<String> out = server.output();
        // orElseThrow fails the test if no warning exists; with no --release option the check asks
        // a closed local port, so it must fail.
        int failed = out.indexOf(out.stream().filter(l -> l.startsWith("[WARNING] [JuicyTPA] Update check failed:")).findFirst().orElseThrow());
        // Compares positions: the banner waits for the first check, so it must come after the
        // warning.
        assertTrue(out.indexOf(BANNER) > failed, "banner after check");
        assertTrue(Files.readString(dataFile("config.yml"))
                .contains("# Name of the SQLite database file created in the plugin's data folder.\n  dbFile: juicytpa.db"));
        assertTrue(Files.readString(dataFile("messages.yml")).contains("# Sent when a reload succeeds (use {time})\n  reloadSuccess:"));
        assertTrue(Files.readString(dataFile("sounds.yml")).contains("# Whether this sound plays at all.\n  enabled: true"));
        assertTrue(Files.exists(dataFile("juicytpa.db")));
        assertNotNull(server.getServicesManager().load(JuicyTPA.class));
        run("op Bob", "join Bob");
        String tab = run("tab Bob /").get(0);
        // Keeps the text after the first ')' of the reply and splits it on spaces into the set of
        // offered root labels.
        Set<String> roots = Set.of(tab.substring(tab.indexOf(')') + 1).trim().split(" "));
        // Every default root and alias, plus the namespaced "jtpa:tpa", must be offered to an
        // operator.
        for (String root : "juicytpa jtpa jtp jt tpa tpahere tpaccept tpadeny tpacancel tpamode tpablock tpall tpalist tpatrust tpacceptall tpablockall tpalanguage tpahelp tpaversion tpav tpareload jtpa:tpa".split(" ")) {
            assertTrue(roots.contains(root), root);
        }
        // The banner comes once: a reload re-runs the check but prints no second banner.
        run("console /juicytpa reload");
        // Polls in 0.05 s steps, at most 100 times, until the check re-run by the reload has
        // logged its own failure.
        for (int i = 0; i < 100 && count("Update check failed") < 2; i++) run("wait 0.05");
        // Extra time so a second banner, if one were printed, would be counted below.
        run("wait 0.3");
        assertEquals(2, count("Update check failed"));
        assertEquals(1, count(BANNER));

        // Both edits are written before the restart, so enable must read them rather than
        // overwrite them with defaults.
        rewrite("config.yml", "dbFile: juicytpa.db", "dbFile: other.db");
        rewrite("messages.yml", "TPA mode set to", "Mode now");
        restart();
        assertHas(server.output(), "[INFO] [JuicyTPA] SQLite storage ready at 'other.db'.");
        assertTrue(Files.exists(dataFile("other.db")));
        run("join Alice");
        assertHas(run("Alice /tpamode normal"), "[Alice] [JuicyTPA] Mode now Normal.");
    }

    @Test
    void disableKeepsStoredData() {
        // The --placeholderapi option provides the papi action used below to read placeholders.
        start("--placeholderapi");
        // Each action stores something: a trust entry, a sent request, a mode and a language; the
        // restart must keep all four.
        run("join Alice", "join Bob", "Alice /tpatrust Bob", "Alice /tpa Bob", "Bob /tpamode block_all",
                "Bob /tpalanguage fi");
        restart("--placeholderapi");
        run("join Alice", "join Bob");
        List<String> out = run("papi Alice %jtpa_sent% %jtpa_received_Bob% %jtpa_mode_Bob%", "Alice /tpalist", "Bob /tpalanguage");
        // Alice's sent count and Bob's received count must both read 1 after the restart.
        assertHas(out, "[papi] 1 1 ");
        assertHas(out, "Block All");
        assertHas(out, "[Alice] • Trusted » Bob(/tpatrust Bob)");
        assertHas(out, "[Bob] [JuicyTPA] Language: Suomi (FI).");
    }

    @Test
    void reloadAppliesEditsAndReportsFailuresAndLabelChanges() throws IOException {
        start();
        run("join Alice", "join Bob", "op Bob");
        rewrite("messages.yml", "TPA mode set to", "Mode now");
        // The reload runs after the edit, so Alice's next mode change already uses the edited
        // text.
        List<String> out = run("Bob /tpareload", "Alice /tpamode normal");
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[Bob] \\[JuicyTPA] Configuration reloaded in \\d+ms\\.")), out::toString);
        assertHas(out, "[Alice] [JuicyTPA] Mode now Normal.");
        // A messages-only edit must not bring up the restart notice.
        assertHasNot(out, "restart");

        // Alice is no operator, so the admin root is unknown to her and the subcommand form must
        // not reload either.
        out = run("Alice /tpareload", "Alice /juicytpa reload");
        assertHas(out, "[Alice] Unknown command: tpareload");
        assertHasNot(out, "reloaded");

        // Adding an alias changes command labels, which a reload cannot apply, so it reports that
        // a restart is needed.
        rewrite("config.yml", "  - jt\n", "  - jt\n  - tpx\n");
        out = run("console /juicytpa reload");
        assertHas(out, "[console] [JuicyTPA] Configuration reloaded in ");
        assertHas(out, "[console] [JuicyTPA] Reload complete. Command label changes need a server restart.");

        // Unparsable YAML makes the reload fail; the file must stay exactly as written, not be
        // replaced by defaults.
        Files.writeString(dataFile("config.yml"), "aliases: [\n");
        out = run("console /juicytpa reload");
        assertHas(out, "[SEVERE] [JuicyTPA] Reload failed in ConfigRegistrar");
        assertHas(out, "[console] [JuicyTPA] Reload failed in ");
        assertEquals("aliases: [\n", Files.readString(dataFile("config.yml")));
    }

    @Test
    void commandRootsFollowConfig() throws IOException {
        start();
        // Turning off the tpalist channel must remove its root, its alias and its namespaced form.
        rewrite("config.yml", "  tpalist:\n    # Registers the standalone root command for this channel.\n    enabled: true",
                "  tpalist:\n    enabled: false");
        // "--taken tpa" gives /tpa to another plugin; the plug-in warns and leaves tpa and its
        // aliases out, namespaced ones too.
        restart("--taken", "tpa");
        assertHas(server.output(), "[WARNING] [JuicyTPA] Command label '/tpa' is already registered by the plugin 'OtherPlugin'");
        run("join Alice", "join Bob");
        List<String> out = run("Alice /tpalist", "Alice /tpal", "Alice /jtpa:tpalist", "Alice /tpa Bob",
                "Alice /tpask Bob", "Alice /jtpa:tpa Bob", "Alice /jtpa:tpask Bob");
        for (String label : "tpalist tpal jtpa:tpalist tpa tpask jtpa:tpa jtpa:tpask".split(" ")) {
            assertHas(out, "[Alice] Unknown command: " + label);
        }
        // Subcommands of the main root still work when their own roots are off or taken.
        assertHas(run("Alice /juicytpa tpalist"), "[Alice] [JuicyTPA] You have no pending TP requests.");
        assertHas(run("Alice /jt tpa Bob"), "[Alice] [JuicyTPA] Sent TP request to Bob.");
        // Namespaced roots and a root alias used with a subcommand still resolve.
        out = run("Alice /tpam block_all", "Alice /jtpa:tpmode normal", "Alice /jtpa:jt tpamode accept_all", "Alice /jtpa:juicytpa tpalist");
        assertHas(out, "[Alice] [JuicyTPA] TPA mode set to Block All.");
        assertHas(out, "[Alice] [JuicyTPA] TPA mode set to Normal.");
        assertHas(out, "[Alice] [JuicyTPA] TPA mode set to Accept All.");
        assertHas(out, "[Alice] [JuicyTPA] TPA List:");
    }

    @Test
    void playersHaveUserNodesAndOperatorsAdminNodes() {
        start();
        run("join Alice", "join Bob", "join Carol", "op Bob");
        // A plain player has user nodes only, so the admin commands are unknown and "@a" sends no
        // batch.
        List<String> out = run("Alice /tpamode normal", "Alice /tpareload", "Alice /tpall", "Alice /tpa @a");
        assertHas(out, "[Alice] [JuicyTPA] TPA mode set to Normal.");
        assertHas(out, "[Alice] Unknown command: tpareload");
        assertHas(out, "[Alice] Unknown command: tpall");
        assertHasNot(out, "Sent TP requests to");
        // Removing juicytpa.tpa hides only /tpa; /tpahere is still allowed.
        run("perm Carol juicytpa.tpa false");
        out = run("Carol /tpa Alice", "Carol /tpahere Alice");
        assertHas(out, "[Carol] Unknown command: tpa");
        assertHas(out, "[Carol] [JuicyTPA] Sent TP request to Alice.");
        out = run("Bob /tpall", "Bob /tpareload");
        // As an operator Bob reaches the two other online players, Alice and Carol.
        assertHas(out, "[Bob] [JuicyTPA] Sent TP requests to 2 players.");
        assertHas(out, "[Bob] [JuicyTPA] Configuration reloaded in ");
    }

    @Test
    void newerReleaseIsAnnouncedToReloadHolders() {
        // The --release option serves a newer version, so the banner gets a suffix and the log
        // gives a local link.
        start("--release", "9.9.9");
        awaitLine(BANNER + " (update available)");
        assertHas(server.output(), "[INFO] [JuicyTPA] JuicyTPA 9.9.9 is available (running 1.0.0): http://127.0.0.1:");
        run("wait 0.2"); // the check's own notice goes to online holders on the next tick
        List<String> out = run("op Bob", "join Bob", "join Alice", "Bob /juicytpa version", "Alice /juicytpa version");
        // Bob holds the node as an operator and must get exactly two notices across joining and
        // the version command; Alice gets none.
        assertEquals(2, out.stream().filter(l -> l.equals("[Bob] " + NOTICE)).count(), out::toString);
        assertHasNot(out, "[Alice] " + NOTICE);
        // The reload re-runs the check, and its notice again reaches only Bob.
        out = run("console /juicytpa reload", "wait 1");
        assertHas(out, "[Bob] " + NOTICE);
        assertHasNot(out, "[Alice] " + NOTICE);
    }

    @Test
    void sameReleaseOrFailedCheckAnnouncesNothing() {
        // One pass reports the running version, the other has no release served; neither may
        // announce, and only the second logs a failed check.
        for (String[] options : new String[][] {{"--release", "1.0.0"}, {}}) {
            start(options);
            awaitLine(BANNER);
            run("op Bob", "join Bob", "Bob /juicytpa version", "wait 0.2");
            List<String> out = server.output();
            assertHasNot(out, "available");
            assertEquals(options.length == 0, out.stream().anyMatch(l -> l.startsWith("[WARNING] [JuicyTPA] Update check failed:")), out::toString);
            // Stopped here so the next start can reuse the folder; stopServer stops the last one.
            server.stop();
        }
    }

    @Test
    void metricsFollowConfig() throws IOException {
        // bStats writes this file when metrics start.
        Path bstats = folder.resolve("plugins/bStats/config.yml");
        start();
        assertTrue(Files.exists(bstats));
        server.stop();
        // Deleted so that its absence after the next start shows metrics stayed off.
        Files.delete(bstats);
        rewrite("config.yml", "metrics:\n  # Send anonymous statistics to bStats.\n  enabled: true", "metrics:\n  enabled: false");
        start();
        awaitLine(BANNER);
        assertFalse(Files.exists(bstats));
    }
}
