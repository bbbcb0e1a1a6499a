/*
 * Drives the plugin end to end on a test server: help, version, list, mode, language, tab
 * completion, message formatting, the service API, the request events, placeholders and target
 * selectors. Each test starts the server, joins players, runs commands as players or as the
 * console, and asserts on the chat lines that come back. Tests that send several requests first
 * set the send cooldown to zero. API and event checks look only at output written after a recorded
 * position in the server log.
 */
package com.syvolor.juicytpa;

import com.syvolor.juicytpa.api.JuicyTPA;
import com.syvolor.juicytpa.api.TpaMode;
import com.syvolor.juicytpa.api.TpaRequestAcceptEvent;
import com.syvolor.juicytpa.api.TpaRequestCancelEvent;
import com.syvolor.juicytpa.api.TpaRequestDenyEvent;
import com.syvolor.juicytpa.api.TpaRequestExpireEvent;
import com.syvolor.juicytpa.api.TpaRequestSendEvent;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PlayerJobsTest extends ServerTest {

    /**
     * Changes the default 15-second cooldown to 0 in config.yml; tests call it right after start,
     * before sending requests.
     */
    private void noCooldown() {
        edit("config.yml", "defaultSeconds: 15", "defaultSeconds: 0");
    }

    /**
     * Keeps the lines with the given prefix in their original order, such as one player's bullet
     * lines.
     */
    private static List<String> only(List<String> lines, String start) {
        return lines.stream().filter(line -> line.startsWith(start)).toList();
    }

    /**
     * Output written since a recorded log size, used to check what a direct API call produced.
     */
    private List<String> since(int from) {
        List<String> all = server.output();
        return all.subList(from, all.size());
    }

    /**
     * The UUID the server gives a name, for API calls that take UUIDs.
     */
    private UUID id(String name) {
        return server.getOfflinePlayer(name).getUniqueId();
    }

    @Test
    void helpListsTheEntriesTheSenderMayUse() {
        start();
        // The op sees the permission-gated entries; the plain player must not.
        run("join Alice", "join Carol", "op Carol");
        List<String> plain = run("Alice /juicytpa");
        assertHas(plain, "[Alice] [JuicyTPA] JuicyTPA 1.0.0 Help:");
        assertHas(plain, "[Alice] » /tpa <player>: Asks to teleport to a player.");
        assertHasNot(plain, "/jtpa reload");
        assertHasNot(plain, "/tpall");
        List<String> op = run("Carol /tpahelp");
        assertHas(op, "[Carol] » /jtpa reload: Reloads the plugin configuration.");
        assertHas(op, "[Carol] » /tpall: Requests everyone at once.");
    }

    @Test
    void helpQueriesAndRefusals() {
        start();
        run("join Alice", "join Bob", "perm Bob juicytpa.help false");
        // Both query words must match, so only the tpahere entry is left.
        assertEquals(List.of("[Alice] » /tpahere <player>: Asks a player to teleport to you."),
                only(run("Alice /juicytpa help tpa here"), "[Alice] »"));
        assertHas(run("Alice /tpa help"), "[Alice] » /tpalanguage [language]");
        // A query with no match still prints the header, then the no-match line.
        List<String> none = run("Alice /juicytpa help zzz");
        assertHas(none, "[Alice] [JuicyTPA] JuicyTPA 1.0.0 Help:");
        assertHas(none, "[Alice] [JuicyTPA] No commands match that query.");
        // reload matches only an entry this player may not see, which gives a different message
        // than no match at all.
        assertHas(run("Alice /juicytpa help reload"), "[Alice] [JuicyTPA] No commands are available for you.");
        List<String> denied = run("Bob /juicytpa");
        // A sender without the help permission gets the permission message and no header.
        assertHas(denied, "[Bob] [JuicyTPA] You do not have the permission 'juicytpa.help' to use this command.");
        assertHasNot(denied, "Help:");
    }

    @Test
    void versionShowsVersionAuthorsAndLinks() {
        start();
        run("join Alice");
        // The subcommand and both standalone labels must print the same three lines.
        for (String label : List.of("juicytpa version", "tpaversion", "tpav")) {
            List<String> out = run("Alice /" + label);
            assertHas(out, "[Alice] [JuicyTPA] Version 1.0.0");
            assertHas(out, "[Alice] » Authors: Syvolor");
            assertHas(out, "[Alice] » Links: Modrinth(https://links.example/modrinth) | GitHub(https://links.example/github)"
                    + " | Donate(https://links.example/donate)");
        }
    }

    @Test
    void listShowsTrustedThenRequestsByKind() {
        start();
        noCooldown();
        run("join Alice", "join Bob", "join Carol", "join Dave");
        assertHas(run("Alice /tpalist"), "[Alice] [JuicyTPA] You have no pending TP requests.");
        // Builds one request of each kind from Alice's side, plus one trust.
        run("Alice /tpa Bob", "Alice /tpahere Carol", "Dave /tpa Alice", "Carol /tpahere Alice", "Alice /tpatrust Bob");
        List<String> out = run("Alice /tpalist");
        assertHas(out, "[Alice] [JuicyTPA] TPA List:");
        // Trusted comes first, then received TP, received TPH, sent TP and sent TPH, each followed
        // by its click command.
        assertEquals(List.of(
                "[Alice] • Trusted » Bob(/tpatrust Bob)",
                "[Alice] • Received TP requests » Dave(/tpaccept Dave)",
                "[Alice] • Received TPH requests » Carol(/tpaccept Carol)",
                "[Alice] • Sent TP requests » Bob(/tpacancel Bob)",
                "[Alice] • Sent TPH requests » Carol(/tpacancel Carol)"), only(out, "[Alice] •"));
    }

    @Test
    void modeCyclesSetsAndRejectsUnknown() {
        start();
        run("join Alice", "join Bob");
        // With no argument the mode cycles from Normal to Block All to Accept All and back to
        // Normal.
        List<String> cycle = run("Alice /tpamode", "Alice /tpamode", "Alice /tpamode");
        assertEquals(List.of("[Alice] [JuicyTPA] TPA mode set to Block All.", "[Alice] [JuicyTPA] TPA mode set to Accept All.",
                "[Alice] [JuicyTPA] TPA mode set to Normal."), only(cycle, "[Alice] [JuicyTPA]"));
        assertHas(run("Alice /tpamode block"), "[Alice] [JuicyTPA] TPA mode set to Block All.");
        // Block All refuses incoming requests with this message.
        assertHas(run("Bob /tpa Alice"), "[Bob] [JuicyTPA] Alice is not accepting TP requests.");
        assertHas(run("Alice /tpamode foo"), "[Alice] [JuicyTPA] Unknown TPA mode foo.");
    }

    @Test
    void languageShowsPinsAndClears() throws Exception {
        start();
        // The third join passes a client locale, which the language command reports while nothing
        // is pinned.
        run("join Alice", "join Bob", "join Carol fi_FI");
        assertHas(run("Carol /tpalanguage"), "[Carol] [JuicyTPA] Language follows your client: Suomi (FI).");
        // A language file is written only once a player pins that language.
        assertFalse(Files.exists(dataFile("lang/de.yml")));
        assertHas(run("Alice /tpalanguage de"), "[Alice] [JuicyTPA] Language set to Deutsch (DE).");
        assertTrue(Files.exists(dataFile("lang/de.yml")));
        // Overrides a single key. After the reload only the pinned player sees it, and other keys
        // still show English text.
        Files.writeString(dataFile("lang/de.yml"), "tpa:\n  modeSet: '{prefix}Modus: {mode}'\n");
        run("console /juicytpa reload");
        // Alice's mode moves from Normal to Block All, shown through the overridden line.
        assertHas(run("Alice /tpamode"), "[Alice] [JuicyTPA] Modus: Block All");
        assertHas(run("Bob /tpamode"), "[Bob] [JuicyTPA] TPA mode set to Block All.");
        assertHas(run("Alice /tpalanguage"), "[Alice] [JuicyTPA] Language: Deutsch (DE).");
        // auto removes the pin, so the language follows the English client again.
        List<String> auto = run("Alice /tpalanguage auto", "Alice /tpamode");
        assertHas(auto, "[Alice] [JuicyTPA] Language follows your client again: English (EN).");
        assertHas(auto, "[Alice] [JuicyTPA] TPA mode set to Accept All.");
        assertHas(run("Alice /tpalanguage xx"), "[Alice] [JuicyTPA] Unknown language xx.");
    }

    @Test
    void defaultLanguageForcesUnpinnedPlayers() throws Exception {
        start();
        Files.createDirectories(dataFile("lang"));
        Files.writeString(dataFile("lang/de.yml"), "tpa:\n  modeSet: '{prefix}Modus: {mode}'\n");
        // defaultLanguage applies to every player without a pin, even over a client locale such as
        // fi_FI.
        edit("config.yml", "defaultLanguage: auto", "defaultLanguage: de");
        run("join Alice", "join Bob fi_FI");
        assertHas(run("Bob /tpamode"), "[Bob] [JuicyTPA] Modus: Block All");
        // A pin to en wins over the forced default.
        assertHas(run("Alice /tpalanguage en", "Alice /tpamode"), "[Alice] [JuicyTPA] TPA mode set to Block All.");
    }

    @Test
    void tabCompletesEachArgument() {
        start();
        run("join Alice", "join Bob", "join Carol", "op Carol", "Alice /tpa Bob");
        // Expected lines match the tab requests in order. Only the op is offered @a, the sender
        // never suggests itself, accept lists only players with a request to the asker, and mode
        // and language values filter by prefix ignoring case.
        assertEquals(List.of("[Alice] (tab) help @r Bob Carol", "[Carol] (tab) help @r @a Alice Bob",
                "[Alice] (tab) Bob", "[Bob] (tab) Alice", "[Carol] (tab)", "[Alice] (tab) Bob",
                "[Alice] (tab) accept_all block_all normal", "[Alice] (tab) block_all",
                "[Alice] (tab) zh_cn zh_tw", "[Alice] (tab) auto ar az", "[Alice] (tab) Bob Carol",
                "[Bob] (tab) Carol"), run("tab Alice /tpa ", "tab Carol /tpa ", "tab Alice /tpa B",
                "tab Bob /tpaccept ", "tab Carol /tpaccept ", "tab Alice /tpacancel ", "tab Alice /tpamode ",
                "tab Alice /tpamode B", "tab Alice /tpalanguage ZH", "tab Alice /tpalanguage a",
                "tab Alice /tpablock ", "tab Bob /tpatrust c"));
        // With nothing typed, auto leads, followed by en, fi and de before the other codes.
        assertTrue(run("tab Alice /tpalanguage ").getFirst().startsWith("[Alice] (tab) auto en fi de "));
    }

    @Test
    void messagesResolveTagsLinesAndPlaceholders() {
        start("--placeholderapi");
        // Places a global counter placeholder inside the plugin's own message; the first send
        // makes it 1.
        edit("messages.yml", "{sc}Sent TP request to {hl}", "{sc}Sent #%jtpa_sent_global% TP request to {hl}");
        run("join Alice", "join Bob");
        List<String> out = run("Alice /juicytpa", "Alice /tpav", "Alice /tpa Bob", "Bob /tpalist", "Bob /tpamode",
                "Alice /tpa Nobody", "Bob /tpaccept", "wait 0.2");
        assertHas(out, "[Alice] [JuicyTPA] Sent #1 TP request to Bob.");
        assertHas(out, "[Bob] » Alice has sent you a TP request.");
        // The {time} value comes from the 60-second request duration, which the duration format
        // renders as 1m.
        assertHas(out, "[Bob] » Accept within 1m.");
        // Click buttons show as their text with the command in parentheses.
        assertHas(out, "[Bob] [✔ Accept](/tpaccept Alice) | [✕ Reject](/tpadeny Alice)");
        assertHas(out, "Modrinth(https://links.example/modrinth)");
        // No player-facing line may keep a {name} token, a '<#' or '</' tag remainder or an
        // unresolved %jtpa placeholder; console lines are skipped.
        for (String line : only(out, "[")) {
            if (!line.startsWith("[console]")) {
                assertFalse(line.matches(".*(\\{\\w+}|<#|</|%jtpa).*"), line);
            }
        }
    }

    @Test
    void apiReadsAndAnswersRequests() {
        start();
        noCooldown();
        // Bob ends up with two incoming requests, one of each kind.
        run("join Alice", "join Bob", "join Carol", "Alice /tpa Bob", "Carol /tpahere Bob");
        JuicyTPA api = server.getServicesManager().load(JuicyTPA.class);
        UUID alice = id("Alice"), bob = id("Bob"), carol = id("Carol");
        assertEquals(List.of("Alice", "Carol"), api.incoming(bob).stream().map(r -> r.senderName()).toList());
        assertEquals("Bob", api.outgoing(alice).getFirst().receiverName());
        // Records the log size so only output after the API calls is checked.
        int from = server.output().size();
        assertTrue(api.deny(bob, carol));
        assertTrue(api.accept(bob, alice));
        // The teleport line appears only after time advances.
        run("wait 0.2");
        assertHas(since(from), "[Carol] [JuicyTPA] TP request denied by Bob.");
        assertHas(since(from), "[Alice] (teleport)");
        // Answered requests are gone, so repeating each call returns false.
        assertFalse(api.accept(bob, alice));
        assertFalse(api.deny(bob, carol));
        assertFalse(api.cancel(alice, bob));
        run("Alice /tpa Bob");
        from = server.output().size();
        assertTrue(api.cancel(alice, bob));
        assertHas(since(from), "[Alice] [JuicyTPA] Cancelled TP request to Bob.");
        assertTrue(api.incoming(bob).isEmpty());
        assertEquals(TpaMode.NORMAL, api.mode(bob));
        assertFalse(api.isBlocked(bob, alice));
        assertFalse(api.isTrusted(bob, carol));
        run("Bob /tpamode block", "Bob /tpablock Alice", "Bob /tpatrust Carol");
        assertEquals(TpaMode.BLOCK_ALL, api.mode(bob));
        assertTrue(api.isBlocked(bob, alice));
        // Blocks are one-way.
        assertFalse(api.isBlocked(alice, bob));
        assertTrue(api.isTrusted(bob, carol));
    }

    /**
     * Listener the test steers: it can veto sends and accepts, and it records each cancel, deny
     * and expire with the sender's name.
     */
    public static class Spy implements Listener {
        final List<String> seen = new ArrayList<>();
        boolean vetoSend, vetoAccept;
        Component message;

        @EventHandler
        public void onSend(TpaRequestSendEvent event) {
            event.setCancelled(vetoSend);
            // With a null deny message the plugin shows its own refusal text, as the test checks.
            event.setDenyMessage(message);
        }

        @EventHandler
        public void onAccept(TpaRequestAcceptEvent event) {
            event.setCancelled(vetoAccept);
        }

        @EventHandler
        public void onCancel(TpaRequestCancelEvent event) {
            // Records the cause and the sender, for example BLOCK Alice.
            seen.add(event.getCause() + " " + event.getRequest().senderName());
        }

        @EventHandler
        public void onDeny(TpaRequestDenyEvent event) {
            seen.add("deny " + event.getRequest().senderName());
        }

        @EventHandler
        public void onExpire(TpaRequestExpireEvent event) {
            seen.add("expire " + event.getRequest().senderName());
        }
    }

    @Test
    void eventsCanVetoAndReportCauses() {
        start();
        noCooldown();
        Spy spy = new Spy();
        server.getPluginManager().registerEvents(spy, server.getPluginManager().getPlugin("JuicyTPA"));
        run("join Alice", "join Bob", "join Carol");
        spy.vetoSend = true;
        spy.message = Component.text("Not today.");
        List<String> vetoed = run("Alice /tpa Bob");
        assertHas(vetoed, "[Alice] Not today.");
        assertHasNot(vetoed, "[Bob]");
        spy.message = null;
        assertHas(run("Alice /tpa Bob"), "[Alice] [JuicyTPA] An external check blocked this teleport request.");
        spy.vetoSend = false;
        spy.vetoAccept = true;
        List<String> accept = run("Alice /tpa Bob", "Bob /tpaccept", "wait 0.2");
        assertHas(accept, "[Bob] [JuicyTPA] An external check blocked this teleport request.");
        assertHasNot(accept, "(teleport)");
        spy.vetoAccept = false;
        // In order: the cancel command gives CANCEL_COMMAND; blocking with a request pending
        // cancels it as BLOCK; the second /tpablock lifts the block, so the next request is sent;
        // accepting Carol also clears Alice's request as ACCEPT_SWEEP; the deny gives a deny
        // entry.
        run("Alice /tpacancel", "Alice /tpa Bob", "Bob /tpablock Alice", "Bob /tpablock Alice",
                "Alice /tpa Bob", "Carol /tpa Bob", "Bob /tpaccept Carol", "Alice /tpa Bob", "Bob /tpadeny");
        // A one-second request lifetime lets the next request expire within the 1.3-second wait.
        edit("config.yml", "requestDuration: 60", "requestDuration: 1");
        run("Alice /tpa Bob", "wait 1.3");
        assertEquals(List.of("CANCEL_COMMAND Alice", "BLOCK Alice", "ACCEPT_SWEEP Alice", "deny Alice", "expire Alice"),
                spy.seen);
    }

    @Test
    void placeholdersCountAndSurviveRestart() {
        start("--placeholderapi");
        noCooldown();
        run("join Alice", "join Bob", "join Carol", "Alice /tpa Bob");
        String all = "%jtpa_sent% %jtpa_sent_Bob% %jtpa_sent_global% %jtpa_received% %jtpa_received_Bob%"
                + " %jtpa_received_global% %jtpa_mode% %jtpa_mode_Bob% %jtpa_pending%";
        // A name suffix reads another player: Alice sent 1 and received 0, while Bob sent 0 and
        // received 1. The global counts are 1 each, and --- means Alice has nothing pending.
        assertEquals(List.of("[papi] 1 0 1 0 1 1 Normal Normal ---"), run("papi Alice " + all));
        assertEquals(List.of("[papi] Alice"), run("papi Bob %jtpa_pending%"));
        run("Carol /tpa Bob", "Bob /tpamode");
        // With two requests pending, the placeholder shows the most recent sender.
        assertEquals(List.of("[papi] Carol"), run("papi Bob %jtpa_pending%"));
        assertHas(run("papi Alice %jtpa_mode_Bob%"), "Block All");
        assertHas(run("papi Bob %jtpa_mode%"), "Block All");
        // Counts survive the restart; Carol's send raised the received and global totals to 2.
        restart("--placeholderapi");
        assertEquals(List.of("[papi] 1 0 2 0 2 2"),
                run("papi Alice %jtpa_sent% %jtpa_sent_Bob% %jtpa_sent_global% %jtpa_received% %jtpa_received_Bob%"
                        + " %jtpa_received_global%"));
        restart();
        // Without the option the plugin logs that it skips placeholder registration.
        assertHas(server.output(), "[INFO] [JuicyTPA] PlaceholderAPI is not installed; skipping placeholder registration.");
    }

    @Test
    void targetSelectorsRefuseSelfSelectorsAndRerollRandom() {
        start();
        noCooldown();
        run("join Alice", "join Bob");
        // @s and @p are refused as selectors, and an unknown name matches nobody.
        List<String> out = run("Alice /tpa @s", "Alice /tpahere @p", "Alice /tpa Nobody");
        assertEquals(2, only(out, "[Alice] [JuicyTPA] That selector is not supported.").size());
        assertHas(out, "[Alice] [JuicyTPA] No players matched that target selector.");
        assertHasNot(out, "[Bob]");
        // With one other player online, @r must choose that player every round and never the
        // sender; cancelling each time keeps the next send from being a duplicate.
        for (int i = 0; i < 8; i++) {
            assertHas(run("Alice /tpa @r", "Alice /tpacancel"), "[Alice] [JuicyTPA] Sent TP request to Bob.");
        }
        run("quit Bob");
        // With nobody else online, @r can only land on the sender and is refused.
        assertHas(run("Alice /tpa @r"), "[Alice] [JuicyTPA] You cannot send a TP request to yourself.");
    }
}
