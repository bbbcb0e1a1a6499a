package com.syvolor.juicytpa;

import org.junit.jupiter.api.Test;

class SmokeTest extends ServerTest {
    @Test
    void sendAndAccept() {
        start();
        run("join Alice", "join Bob");
        assertHas(run("Alice /tpa Bob"), "[Bob] [✔ Accept](/tpaccept Alice)");
        assertHas(run("Bob /tpaccept", "wait 0.2"), "[Alice] (teleport)");
    }
}
