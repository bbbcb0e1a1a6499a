/*
 * Plays each request command on the test server, with four players joined by play, and checks what
 * each player receives. Config changes go through set, which edits the YAML text in place with a
 * regex and then reloads, so they apply before the following actions. Output is matched by
 * substring through assertHas, assertHasAll and assertHasNot, so an expected text only needs to be
 * part of a line. Most tests set defaultSeconds=0, which removes the wait between sends (the
 * cooldown test shows 40 giving "Wait 40s"), so one player can send several requests in a row.
 */
package com.syvolor.juicytpa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** One test per request job (6-11, 14-18, 23-26), played on the stand-in server. */
class RequestJobsTest extends ServerTest {

    /**
     * Starts the server and joins four players; a test that needs a fifth joins it afterwards.
     */
    private void play(String... options) {
        start(options);
        run("join Alice", "join Bob", "join Carol", "join Dave");
    }

    /** Sets "section.key=value" entries (first key after the section) in a data file, then reloads. */
    private void set(String file, String... entries) {
        Path path = dataFile(file);
        try {
            String text = Files.readString(path);
            for (String entry : entries) {
                String[] kv = entry.split("=");
                // Each '.' in the key becomes ":.*?\s", and (?s) lets the gap span lines, so the
                // first key after its section is matched and only the next value token is
                // replaced; "rejectFeedback.actionbar=false" matches
                // "\srejectFeedback:.*?\sactionbar:" and writes " false". Entries need exactly one
                // '=', and the value goes into a replacement string, where '$' or '\' would be
                // read as special.
                String next = text.replaceFirst("(?s)(\\s" + kv[0].replace(".", ":.*?\\s") + ":) \\S+", "$1 " + kv[1]);
                // Fails when nothing matched or the value was already set, so a mistyped key
                // cannot pass silently.
                assertNotEquals(text, next, entry);
                text = next;
            }
            // Written once after all entries, then one reload.
            Files.writeString(path, text);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        reload();
    }

    /**
     * Each text is checked on its own; their order in the output is not.
     */
    private static void assertHasAll(List<String> out, String... texts) {
        for (String text : texts) {
            assertHas(out, text);
        }
    }

    @Test
    void send() {
        play();
        run("join Eve");
        // Root, alias, subcommand and namespaced forms of the send command; each must reach Bob as
        // its own request.
        List<String> out = run("Alice /tpa Bob", "Carol /tpask Bob", "Dave /juicytpa tpa Bob", "Eve /jtpa:tpa Bob");
        assertHas(out, "[Alice] [JuicyTPA] Sent TP request to Bob. They have 1m to accept.");
        for (String from : List.of("Alice", "Carol", "Dave", "Eve")) {
            // Bob gets one Accept/Reject pair per sender, with that sender named in the click
            // commands.
            assertHas(out, "[Bob] [✔ Accept](/tpaccept " + from + ") | [✕ Reject](/tpadeny " + from + ")");
        }
        assertHas(run("Alice /tpa"), "[Alice] [JuicyTPA] Usage: /tpa <player>.");
        // The errors, in the order TpaService checks them, are in TpaServiceRulesTest; selectors in PlayerJobsTest.
    }

    @Test
    void sendHere() {
        play();
        // Four here-requests through different aliases, each asking the receiver to come to the
        // sender.
        List<String> out = run("Alice /tpahere Bob", "Bob /tpah Carol", "Carol /tphere Dave", "Dave /tph Alice");
        assertHasAll(out, "[Bob] » Alice wants you to TP to them.", "[Bob] [✔ Accept](/tpaccept Alice)",
                "[Carol] » Bob wants you", "[Dave] » Carol wants you", "[Alice] » Dave wants you");
        // Bob accepts Alice's here-request, so Bob is the one moved, not Alice; the wait gives the
        // teleport time to run.
        out = run("Bob /tpaccept", "wait 0.2");
        assertHas(out, "[Bob] (teleport) 100.0 64.0 -100.0");
        assertHasNot(out, "[Alice] (teleport)");
    }

    @Test
    void accept() {
        play();
        // Accepting with none pending, then with two pending and no name, then naming a player who
        // sent nothing all fail.
        assertHas(run("Bob /tpaccept"), "[Bob] [JuicyTPA] You have no pending TP requests.");
        run("Alice /tpa Bob", "Carol /tpa Bob");
        assertHas(run("Bob /tpaccept"), "[Bob] [JuicyTPA] You have multiple pending TP requests. Specify a player.");
        assertHas(run("Bob /tpaccept Dave"), "[Bob] [JuicyTPA] You have no TP request from Dave.");
        // Accepting Alice moves her, and Carol's request to Bob is cancelled.
        List<String> out = run("Bob /tpaccept Alice", "wait 0.2");
        assertHasAll(out, "[Bob] [JuicyTPA] Accepted TP request from Alice.", "[Alice] [JuicyTPA] TP request accepted by Bob.",
                "[Alice] (teleport) 200.0 64.0 -200.0", "[Alice] (sound) minecraft:entity.player.teleport",
                "[Bob] (sound) minecraft:block.cherry_wood_pressure_plate.click_on",
                "[Carol] [JuicyTPA] TP request to Bob was cancelled.");
        assertHasNot(out, "[Bob] (teleport)");
    }

    @Test
    void deny() {
        play();
        List<String> out = run("Alice /tpa Bob", "Bob /tpadeny");
        assertHasAll(out, "[Bob] [JuicyTPA] Denied TP request from Alice.", "[Bob] (actionbar) Denied Alice.",
                "[Alice] [JuicyTPA] TP request denied by Bob.", "[Alice] (actionbar) Denied by Bob.",
                "[Alice] (sound) minecraft:entity.cat.purreow 0.7", "[Bob] (sound) minecraft:block.cobweb.place");
        set("config.yml", "defaultSeconds=0", "rejectFeedback.actionbar=false");
        out = run("Alice /tpa Bob", "Bob /tpadeny Alice");
        assertHasAll(out, "[Bob] [JuicyTPA] Denied TP request from Alice.", "[Alice] [JuicyTPA] TP request denied by Bob.");
        assertHasNot(out, "(actionbar) Denied");
    }

    @Test
    void cancel() {
        play();
        set("config.yml", "defaultSeconds=0");
        run("Alice /tpa Bob", "Alice /tpa Carol");
        // With two outgoing requests a bare cancel must ask for a name.
        assertHas(run("Alice /tpacancel"), "[Alice] [JuicyTPA] You have multiple pending TP requests.");
        List<String> out = run("Alice /tpacancel Bob");
        assertHasAll(out, "[Alice] [JuicyTPA] Cancelled TP request to Bob.", "[Bob] [JuicyTPA] TP request from Alice was cancelled.");
        assertHas(run("Bob /tpaccept"), "You have no pending TP requests.");
        // With one request left, a bare cancel takes it, here the one to Carol.
        assertHas(run("Alice /tpacancel"), "[Carol] [JuicyTPA] TP request from Alice was cancelled.");
        assertHas(run("Alice /tpacancel"), "[Alice] [JuicyTPA] You have no outgoing TP requests.");
        assertHas(run("Alice /tpacancel Bob"), "[Alice] [JuicyTPA] You have no TP request to Bob.");
    }

    @Test
    void expiry() {
        play();
        set("config.yml", "requestDuration=1");
        run("Alice /tpa Bob");
        assertHas(run("Bob /tpalist"), "Received TP requests");
        List<String> out = run("wait 1.3");
        assertHasAll(out, "[Alice] [JuicyTPA] TP request to Bob timed out.", "[Bob] [JuicyTPA] TP request from Alice timed out.");
        assertHas(run("Bob /tpalist"), "[Bob] [JuicyTPA] You have no pending TP requests.");
    }

    @Test
    void acceptAllToggle() {
        play();
        assertHas(run("Bob /tpacceptall"), "[Bob] [JuicyTPA] TPA mode set to Accept All.");
        List<String> out = run("Alice /tpa Bob", "wait 0.2");
        // In Accept All the request is accepted at once and no buttons are shown.
        assertHasAll(out, "[Alice] (teleport) 200.0 64.0 -200.0", "[Bob] [JuicyTPA] Accepted TP request from Alice.");
        assertHasNot(out, "[✔ Accept]");
        assertHas(run("Bob /tpacceptall"), "[Bob] [JuicyTPA] TPA mode set to Normal.");
        out = run("Carol /tpa Bob", "wait 0.2");
        assertHas(out, "[Bob] [✔ Accept](/tpaccept Carol)");
        assertHasNot(out, "(teleport)");
    }

    @Test
    void blockAllToggle() {
        play();
        assertHas(run("Bob /tpablockall"), "[Bob] [JuicyTPA] TPA mode set to Block All.");
        // Block All refuses Alice's request, yet Carol's here-request still reaches Bob.
        List<String> out = run("Alice /tpa Bob", "Carol /tpahere Bob");
        assertHasAll(out, "[Alice] [JuicyTPA] Bob is not accepting TP requests.", "[Bob] » Carol wants you to TP to them.");
        assertHasNot(out, "(/tpaccept Alice)");
        assertHas(run("Bob /tpablockall"), "[Bob] [JuicyTPA] TPA mode set to Normal.");
        assertHas(run("Alice /tpa Bob"), "[Bob] [✔ Accept](/tpaccept Alice)");
    }

    @Test
    void block() {
        play();
        set("config.yml", "defaultSeconds=0");
        run("Alice /tpa Bob", "Carol /tpa Bob");
        // Blocking cancels Alice's pending request but keeps Carol's, so a bare accept then takes
        // Carol's as the only one left.
        List<String> out = run("Bob /tpablock Alice");
        assertHasAll(out, "[Bob] [JuicyTPA] Blocked TP requests from Alice.", "[Alice] [JuicyTPA] TP request to Bob was cancelled.");
        assertHas(run("Bob /tpaccept"), "[Bob] [JuicyTPA] Accepted TP request from Carol.");
        assertHas(run("Alice /tpa Bob"), "[Alice] [JuicyTPA] Bob has blocked you.");
        // A second block of the same player undoes the first.
        assertHas(run("Bob /tpablock Alice"), "[Bob] [JuicyTPA] Unblocked TP requests from Alice.");
        assertHas(run("Alice /tpa Bob"), "[Bob] [✔ Accept](/tpaccept Alice)");
    }

    @Test
    void trust() {
        play();
        set("config.yml", "defaultSeconds=0");
        // Trust toggles too; while it is on, Alice's requests are accepted without buttons.
        assertHas(run("Bob /tpatrust Alice"), "[Bob] [JuicyTPA] Now auto-accepting TP requests from Alice.");
        List<String> out = run("Alice /tpa Bob", "wait 0.2");
        assertHasAll(out, "[Alice] (teleport) 200.0 64.0 -200.0", "[Alice] [JuicyTPA] TP request accepted by Bob.");
        assertHasNot(out, "[✔ Accept]");
        assertHas(run("Carol /tpa Bob"), "[Bob] [✔ Accept](/tpaccept Carol)");
        assertHas(run("Bob /tpatrust Alice"), "[Bob] [JuicyTPA] No longer auto-accepting TP requests from Alice.");
        assertHas(run("Alice /tpa Bob"), "[Bob] [✔ Accept](/tpaccept Alice)");
    }

    @Test
    void everyone() {
        play();
        // Alice holds tpall as an operator and Bob by an explicit node; Dave blocks Alice.
        run("op Alice", "perm Bob juicytpa.tpall true", "Dave /tpablock Alice");
        List<String> out = run("Alice /tpall");
        // Of Alice's three possible targets, Dave is skipped for blocking her, leaving 2.
        assertHasAll(out, "[Alice] [JuicyTPA] Sent TP requests to 2 players.",
                "[Bob] [✔ Accept](/tpaccept Alice)", "[Carol] [✔ Accept](/tpaccept Alice)");
        assertHasNot(out, "[Dave] [✔");
        out = run("Bob /tpa @a");
        // Bob has no block against him, so "@a" reaches all 3 other players.
        assertHasAll(out, "[Bob] [JuicyTPA] Sent TP requests to 3 players.", "[Dave] [✔ Accept](/tpaccept Bob)");
        // Carol lacks the node, so "@a" must resolve to a single player.
        assertHas(run("Carol /tpa @a"), "[Carol] [JuicyTPA] Specify exactly one player.");
    }

    @Test
    void cooldown() {
        // The --luckperms option provides the meta action, which sets a per-player cooldown.
        play("--luckperms");
        set("config.yml", "defaultSeconds=40");
        run("Alice /tpa Bob", "Bob /tpa Carol");
        assertHas(run("Alice /tpa Carol"), "[Alice] [JuicyTPA] Wait 40s before sending another TP request.");
        // Alice's own cooldown drops to 1 s, so after 1.1 s she can send again.
        run("meta Alice juicytpa-cooldown 1");
        assertHas(run("Alice /tpa Carol"), "[Alice] [JuicyTPA] Wait 1s");
        assertHas(run("wait 1.1", "Alice /tpa Carol"), "[Carol] [✔ Accept](/tpaccept Alice)");
        // Only about 1.1 s of Bob's 40 s has passed, so matching "Wait 3" covers the remaining
        // seconds however they round.
        assertHas(run("Bob /tpa Dave"), "[Bob] [JuicyTPA] Wait 3");
    }

    @Test
    void warningsAndNudges() {
        play();
        set("config.yml", "requestDuration=2", "defaultSeconds=0", "afkMinUnanswered=1", "afkMinPendingSeconds=1",
                "cancellerMinDenied=2", "cancellerMinPendingSeconds=0", "nudgeMinCancelStreak=2",
                "nudgeMinExpiryStreak=1", "harassMinRequests=2");
        // Alice's request to Bob expires after 2 s unanswered, which triggers Bob's away nudge
        // with a Block All button.
        List<String> out = run("Alice /tpa Bob", "wait 2.3");
        assertHasAll(out, "[Bob] [JuicyTPA] Looks like you've missed multiple TP requests while away.",
                "[Bob] [💻 Block All](/tpamode block)");
        // Carol's first send to Bob is held with a warning and Bob sees nothing; sending again
        // goes through.
        out = run("Carol /tpa Bob");
        assertHas(out, "[Carol] [JuicyTPA] Looks like Bob has been AFK for a while. Re-send to confirm");
        assertHasNot(out, "[Bob]");
        assertHas(run("Carol /tpa Bob"), "[Bob] [✔ Accept](/tpaccept Carol)");
        // Dave denies two requests in a row, which triggers the rejecting nudge; the next sender
        // to Dave is warned once before a resend goes through.
        out = run("Alice /tpa Dave", "Dave /tpadeny", "Carol /tpa Dave", "Dave /tpadeny");
        assertHasAll(out, "[Dave] [JuicyTPA] Looks like you've rejected multiple TP requests now.",
                "[Dave] [💻 Block All](/tpamode block)");
        assertHas(run("Alice /tpa Dave"), "[Alice] [JuicyTPA] Looks like Dave keeps rejecting TP requests lately.");
        assertHas(run("Alice /tpa Dave"), "[Dave] [✔ Accept](/tpaccept Alice)");
        // Send, cancel and send again to Carol makes two requests from Alice, so Carol is offered
        // a block button.
        out = run("Alice /tpa Carol", "Alice /tpacancel Carol", "Alice /tpa Carol");
        assertHasAll(out, "[Carol] [JuicyTPA] Looks like Alice keeps sending you TP requests.",
                "[Carol] [👤 Block Alice](/tpablock Alice)");
    }

    @Test
    void feedbackSwitches() {
        play();
        set("config.yml", "requestDuration=1", "defaultSeconds=0", "senderFeedback.message=false",
                "receiverFeedback.actionbar=false", "timeoutFeedback.message=false", "rejectFeedback.message=false");
        // With reject messages off, Dave's denial shows only on the actionbar.
        List<String> out = run("Alice /tpa Bob", "Carol /tpa Dave", "Dave /tpadeny", "wait 1.3");
        assertHasAll(out, "[Alice] (actionbar) Sent TP request to Bob.", "[Bob] [✔ Accept]",
                "[Alice] (actionbar) Request to Bob timed out.", "[Dave] (actionbar) Denied Carol.");
        for (String text : List.of("[Alice] [JuicyTPA] Sent", "[Bob] (actionbar) Alice wants", "[JuicyTPA] TP request to Bob timed out", "Denied TP request")) {
            assertHasNot(out, text);
        }
        set("config.yml", "senderFeedback.message=true", "senderFeedback.actionbar=false", "receiverFeedback.message=false",
                "receiverFeedback.actionbar=true", "timeoutFeedback.message=true", "timeoutFeedback.actionbar=false");
        out = run("Alice /tpa Bob", "wait 1.3");
        assertHasAll(out, "[Alice] [JuicyTPA] Sent TP request to Bob.", "[Bob] (actionbar) Alice wants to TP!",
                "[Alice] [JuicyTPA] TP request to Bob timed out.");
        for (String text : List.of("[Alice] (actionbar)", "[✔ Accept]", "(actionbar) Request")) {
            assertHasNot(out, text);
        }
    }

    @Test
    void sounds() {
        play();
        set("sounds.yml", Stream.of("neutral", "ask", "accept", "teleport", "reject", "timeout", "angry")
                .map(name -> name + ".sound=test:" + name).toArray(String[]::new));
        set("config.yml", "requestDuration=1", "defaultSeconds=0");
        // Send, accept, deny, a request to oneself and a final expiry play the seven sounds; the
        // self-request gives Alice the angry sound and the expiry gives both players the timeout
        // sound.
        List<String> out = run("Alice /tpa Bob", "Bob /tpaccept", "wait 0.2", "Alice /tpa Bob", "Bob /tpadeny",
                "Alice /tpa Alice", "Alice /tpa Bob", "wait 1.3");
        assertHasAll(out, "[Alice] (sound) test:neutral", "[Bob] (sound) test:ask", "[Bob] (sound) test:accept",
                "[Alice] (sound) test:teleport", "[Alice] (sound) test:reject", "[Bob] (sound) test:neutral",
                "[Alice] (sound) test:angry", "[Alice] (sound) test:timeout", "[Bob] (sound) test:timeout");
        // No default sound may remain once all were renamed.
        assertHasNot(out, "minecraft:");
        set("sounds.yml", "ask.enabled=false");
        out = run("Alice /tpa Carol");
        assertHas(out, "[Alice] (sound) test:neutral");
        assertHasNot(out, "[Carol] (sound)");
    }
}
