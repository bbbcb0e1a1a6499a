package com.syvolor.juicytpa.tpa;

import java.util.StringJoiner;

/**
 * Short durations for the {time} placeholder: 45 is "45s", 90 is "1m 30s", 3600 is "1h".
 */
public final class DurationFormat {

    private DurationFormat() {
    }

    public static String format(long seconds) {
        StringJoiner parts = new StringJoiner(" ");
        if (seconds >= 3600) {
            parts.add(seconds / 3600 + "h");
        }
        if (seconds % 3600 >= 60) {
            parts.add(seconds % 3600 / 60 + "m");
        }
        if (seconds % 60 != 0 || parts.length() == 0) {
            parts.add(seconds % 60 + "s");
        }
        return parts.toString();
    }
}
