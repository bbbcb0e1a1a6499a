/*
 * Checks TpaListFormatter.join on names P1, P2 and so on: two names take only the and word, three
 * or more take commas before it, and past ten names the rest become the {count} suffix.
 */
package com.syvolor.juicytpa.tpa;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TpaListFormatterTest {

    private static String join(int count) {
        List<String> names = IntStream.rangeClosed(1, count).mapToObj(i -> "P" + i).toList();
        return TpaListFormatter.join(names, ",", "and", ", and {count} more.");
    }

    @Test
    void joinsUpToTenNamesThenCountsTheRest() {
        assertEquals("", join(0));
        assertEquals("P1", join(1));
        assertEquals("P1 and P2", join(2));
        assertEquals("P1, P2, and P3", join(3));
        assertEquals("P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, and 1 more.", join(11));
    }
}
