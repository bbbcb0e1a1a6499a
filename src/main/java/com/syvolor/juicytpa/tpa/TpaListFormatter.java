package com.syvolor.juicytpa.tpa;

import java.util.List;

/**
 * Formats the {@code /tpalist} request lines: a bounded, comma-joined run of
 * player names with an overflow suffix.
 */
public final class TpaListFormatter {

    /** Most names rendered on one line before the overflow suffix takes over. */
    private static final int MAX_SHOWN = 10;

    private TpaListFormatter() {
    }

    /**
     * Joins {@code names} for one list line with the given {@code comma},
     * {@code and}, {@code more} placeholder texts.
     */
    public static String join(List<String> names, String comma, String and, String more) {
        // Example: 13 names shows the first 10, comma-joined with no "and", followed by more with
        // {count} = 3. The more text is appended with no separator.
        if (names.size() > MAX_SHOWN) {
            int hidden = names.size() - MAX_SHOWN;
            return String.join(comma + " ", names.subList(0, MAX_SHOWN))
                    + more.replace("{count}", String.valueOf(hidden));
        }
        return switch (names.size()) {
            case 0 -> "";
            case 1 -> names.getFirst();
            // Two names are joined with "and" only, for example "A and B".
            case 2 -> names.get(0) + " " + and + " " + names.get(1);
            // Three or more names keep a comma before "and", for example "A, B, and C".
            default -> String.join(comma + " ", names.subList(0, names.size() - 1))
                    + comma + " " + and + " " + names.getLast();
        };
    }
}
