/*
 * Starts the plugin on a test server with a chosen config.yml and checks which command labels it
 * registers: hub aliases, aliases for each command, and a label another plugin already holds. Each
 * test joins four players, runs commands as them or as the console, and asserts on the returned
 * chat lines and on the root labels offered by tab completion.
 */
package com.syvolor.juicytpa;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CommandRootsTest extends ServerTest {

    /**
     * The first line the hub prints for help; tests count it to see which labels reached the hub.
     */
    private static final String HELP = "[JuicyTPA] JuicyTPA 1.0.0 Help:";

    /** Writes config.yml (unless empty) before the first start; the plug-in fills in every other key. */
    private void startWith(String yaml, String... options) throws IOException {
        // With an empty string no config.yml is written, so the plugin starts from its own
        // defaults.
        if (!yaml.isEmpty()) {
            Files.createDirectories(dataFile(""));
            Files.writeString(dataFile("config.yml"), yaml);
        }
        start(options);
        run("join Alice", "join Bob", "join Carol", "join Dave");
    }

    /** The root labels Alice can tab-complete. */
    private Set<String> roots() {
        String tab = run("tab Alice /").get(0);
        // Drops everything up to the parenthesis closing the tab marker and splits the remaining
        // labels on spaces.
        return Set.of(tab.substring(tab.indexOf(')') + 1).trim().split(" "));
    }

    @Test
    void hubAliasesAreTrimmedLowerCasedAndFiltered() throws IOException {
        // The list mixes padding, case, a duplicate and a blank entry; only the trimmed,
        // lower-cased tp2 should be registered, next to the hub's own label.
        startWith("aliases: [' TP2 ', tp2, JuicyTPA, '']\n");
        List<String> out = run("Alice /tp2", "Alice /jtpa:tp2", "Alice /jtpa:juicytpa", "Alice /jtpa");
        // Three of the four labels reach the hub; the bare namespace is no command at all.
        assertEquals(3, out.stream().filter(l -> l.equals("[Alice] " + HELP)).count(), out::toString);
        assertHas(out, "[Alice] Unknown command: jtpa");
        Set<String> roots = roots();
        assertTrue(roots.containsAll(List.of("juicytpa", "tp2", "jtpa:juicytpa", "jtpa:tp2")), roots::toString);
        // None of the raw, padded, upper-case or empty spellings may be registered, with or
        // without the namespace.
        for (String label : new String[] {"", " TP2 ", "TP2", "JuicyTPA", "jtpa:", "jtpa:JuicyTPA", "jtpa: TP2 "}) {
            assertNull(Bukkit.getCommandMap().getCommand(label), "'" + label + "' registered");
        }
    }

    @Test
    void channelAliasGoesToFirstChannelAndNeverToReservedLabels() throws IOException {
        // both is claimed by two commands in different case, and reload is a reserved label. The
        // zero cooldown lets the two requests go out back to back.
        startWith("tpa:\n  cooldown:\n    defaultSeconds: 0\ncommands:\n  tpa:\n"
                + "    aliases: [tpask, Both, JT, reload]\n  tpahere:\n    aliases: [both, tph]\n");
        List<String> out = run("Alice /both Bob", "Alice /juicytpa both Carol");
        assertEquals(2, out.stream().filter(l -> l.endsWith("» Alice has sent you a TP request.")).count(), out::toString);
        assertHasNot(out, "wants you to TP to them");
        assertHas(run("Alice /tph Dave"), "[Dave] » Alice wants you to TP to them.");
        assertHas(run("Alice /jt"), "[Alice] " + HELP);
        assertHas(run("console /reload"), "[console] Unknown command: reload");
        assertHas(run("console /juicytpa reload"), "[console] [JuicyTPA] Configuration reloaded in ");
        // The hub's own label is a hub label too: /juicytpa must stay the hub.
        server.stop();
        startWith("commands:\n  tpa:\n    aliases: [juicytpa]\n");
        assertHas(run("Alice /juicytpa"), "[Alice] " + HELP);
        assertHas(run("console /juicytpa reload"), "[console] [JuicyTPA] Configuration reloaded in ");
    }

    @Test
    void takenAliasDropsOnlyThatAlias() throws IOException {
        // The option makes tph count as taken; the warning and the missing root show that only
        // that alias is dropped and its siblings stay.
        startWith("", "--taken", "tph");
        assertHas(server.output(), "[WARNING] [JuicyTPA] Command label '/tph' is already registered by the plugin 'OtherPlugin'");
        Set<String> roots = roots();
        assertTrue(roots.containsAll(List.of("tpahere", "tpah", "tphere", "jtpa:tpahere", "jtpa:tpah", "jtpa:tphere")),
                roots::toString);
        assertFalse(roots.contains("jtpa:tph"));
        assertHas(run("Alice /tph Bob"), "[Alice] Unknown command: tph");
        assertHas(run("Alice /tphere Bob"), "[Bob] » Alice wants you to TP to them.");
    }
}
