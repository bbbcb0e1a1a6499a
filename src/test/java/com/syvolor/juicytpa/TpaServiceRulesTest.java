package com.syvolor.juicytpa;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules in TpaService: the order of the send checks, auto-accept and the accept sweep. */
class TpaServiceRulesTest extends ServerTest {

    private static final String PENDING = "You already have a pending TP request.";

    private void play() {
        start();
        run("join Alice", "join Bob", "join Carol", "join Dave");
    }

    @Test
    void sendChecksRunInOrder() {
        play();
        edit("config.yml", "maxConcurrent: 3", "maxConcurrent: 1");
        assertHas(run("Alice /tpahere Bob"), "[Bob] [✔ Accept](/tpaccept Alice)");
        // Alice now has a pending pair with Bob, a full cap and a running cooldown.
        assertHas(run("Alice /tpa Alice"), "[Alice] [JuicyTPA] You cannot send a TP request to yourself.");
        assertHas(run("Alice /tpa Carol"), "[Alice] [JuicyTPA] " + PENDING);
        // Carol: cooldown running and blocked by Bob.
        run("Bob /tpablock Carol", "Carol /tpa Dave", "Carol /tpacancel");
        assertHas(run("Carol /tpa Bob"), "[Carol] [JuicyTPA] Wait 15s");
        edit("config.yml", "defaultSeconds: 15", "defaultSeconds: 0");
        edit("config.yml", "maxConcurrent: 1", "maxConcurrent: 0");
        // No cap and no cooldown left: the /tpahere pair still refuses a /tpa the other way.
        assertHas(run("Alice /tpa Bob"), "[Alice] [JuicyTPA] " + PENDING);
        assertHas(run("Alice /tpa Carol"), "[Carol] [✔ Accept](/tpaccept Alice)");
        // Carol is blocked by Bob, who is also in BLOCK_ALL: the block wins.
        run("Bob /tpablockall");
        assertHas(run("Carol /tpa Bob"), "[Carol] [JuicyTPA] Bob has blocked you.");
        assertHas(run("Dave /tpa Bob"), "[Dave] [JuicyTPA] Bob is not accepting TP requests.");
        // Without concurrency one outgoing request is the cap, whatever maxConcurrent says.
        edit("config.yml", "allowConcurrent: true", "allowConcurrent: false");
        assertHas(run("Dave /tpa Carol"), "[Carol] [✔ Accept](/tpaccept Dave)");
        assertHas(run("Dave /tpa Alice"), "[Dave] [JuicyTPA] " + PENDING);
    }

    @Test
    void autoAcceptOnlyForRequestsToGoAndLeavesNothingPending() {
        play();
        edit("config.yml", "defaultSeconds: 15", "defaultSeconds: 0");
        run("Bob /tpacceptall", "Carol /tpatrust Alice");
        List<String> out = run("Alice /tpa Bob", "wait 0.2", "Alice /tpa Carol", "wait 0.2");
        assertHas(out, "[Alice] (teleport) 200.0 64.0 -200.0");
        assertHas(out, "[Alice] (teleport) 300.0 64.0 -300.0");
        assertHasNot(out, "[✔ Accept]");
        assertHas(run("Alice /tpacancel"), "[Alice] [JuicyTPA] You have no outgoing TP requests.");
        out = run("Alice /tpahere Bob", "Alice /tpahere Carol", "wait 0.2");
        assertHas(out, "[Bob] [✔ Accept](/tpaccept Alice)");
        assertHas(out, "[Carol] [✔ Accept](/tpaccept Alice)");
        assertHasNot(out, "(teleport)");
    }

    @Test
    void acceptSweepsTheReceiversOtherRequestsWhenConfigured() {
        play();
        edit("config.yml", "defaultSeconds: 15", "defaultSeconds: 0");
        List<String> out = run("Alice /tpa Bob", "Carol /tpahere Bob", "Bob /tpa Dave", "Bob /tpaccept Alice");
        assertHas(out, "[Carol] [JuicyTPA] TP request to Bob was cancelled.");
        assertHas(run("Bob /tpaccept Carol"), "[Bob] [JuicyTPA] You have no TP request from Carol.");
        // The receiver's own outgoing request is not swept.
        assertHas(run("Bob /tpacancel Dave"), "[Bob] [JuicyTPA] Cancelled TP request to Dave.");

        edit("config.yml", "cancelExistingOnAccept: true", "cancelExistingOnAccept: false");
        out = run("Alice /tpa Bob", "Carol /tpa Bob", "Bob /tpaccept Alice", "Bob /tpaccept Carol", "wait 0.2");
        assertHasNot(out, "was cancelled");
        assertHas(out, "[Carol] (teleport) 200.0 64.0 -200.0");

        // cancelExistingOnAccept only applies while allowConcurrent is true.
        edit("config.yml", "cancelExistingOnAccept: false", "cancelExistingOnAccept: true");
        edit("config.yml", "allowConcurrent: true", "allowConcurrent: false");
        out = run("Alice /tpa Bob", "Carol /tpa Bob", "Bob /tpaccept Alice");
        assertHasNot(out, "was cancelled");
        assertHas(run("Bob /tpaccept Carol"), "[Bob] [JuicyTPA] Accepted TP request from Carol.");
    }
}
