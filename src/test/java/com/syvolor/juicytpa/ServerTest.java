package com.syvolor.juicytpa;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInServer;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs this build of the plug-in on the stand-in server in a fresh folder and plays it through the
 * server's input actions, reading what players and the console receive.
 */
public abstract class ServerTest {

    @TempDir
    protected Path folder;
    protected StandInServer server;

    /**
     * Starts the server with the given options. The update check asks a closed local port unless
     * the options start the release stand-in.
     */
    protected void start(String... options) {
        System.setProperty("juicytpa.github.api", "http://127.0.0.1:9");
        // The tests load the plug-in's classes before packaging, where bStats is not relocated yet.
        System.setProperty("bstats.relocatecheck", "false");
        String[] args = Stream.concat(Stream.of(options), Stream.of("target/classes")).toArray(String[]::new);
        server = StandInServer.start(folder.toFile(), line -> { }, args);
        // The banner follows the first update check, which runs off the main thread.
        awaitLine("[console] JuicyTPA v");
    }

    protected void restart(String... options) {
        server.stop();
        start(options);
    }

    /** Runs the actions in order and returns every line printed meanwhile. */
    protected List<String> run(String... actions) {
        // Counted from the whole output, so lines printed on a tick between two actions are kept.
        int from = server.output().size();
        for (String action : actions) {
            server.run(action);
        }
        List<String> out = server.output();
        return out.subList(from, out.size());
    }

    /** Replaces text in a file of the plug-in's data folder, then reloads the plug-in. */
    protected void edit(String file, String from, String to) {
        rewrite(file, from, to);
        reload();
    }

    /** Replaces text in a file of the plug-in's data folder without reloading. */
    protected void rewrite(String file, String from, String to) {
        Path path = dataFile(file);
        try {
            String text = Files.readString(path, StandardCharsets.UTF_8);
            assertTrue(text.contains(from), file + " has no '" + from + "'");
            Files.writeString(path, text.replace(from, to), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected void reload() {
        assertHas(run("console /juicytpa reload"), "[console] [JuicyTPA] Configuration reloaded");
        // Lets the update check that the reload re-runs log its result before the next action.
        run("wait 0.2");
    }

    protected Path dataFile(String name) {
        return folder.resolve("plugins/JuicyTPA").resolve(name);
    }

    /** Waits up to ten seconds for a line containing the text to have been printed. */
    protected void awaitLine(String text) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            if (server.output().stream().anyMatch(line -> line.contains(text))) {
                return;
            }
            run("wait 0.05");
        }
        fail("never printed: " + text + "\n" + String.join("\n", server.output()));
    }

    protected static void assertHas(List<String> lines, String text) {
        assertTrue(lines.stream().anyMatch(line -> line.contains(text)),
                () -> "no line contains '" + text + "' in:\n" + String.join("\n", lines));
    }

    protected static void assertHasNot(List<String> lines, String text) {
        assertTrue(lines.stream().noneMatch(line -> line.contains(text)),
                () -> "a line contains '" + text + "' in:\n" + String.join("\n", lines));
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }
}
