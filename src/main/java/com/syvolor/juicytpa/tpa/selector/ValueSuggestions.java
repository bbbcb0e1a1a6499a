package com.syvolor.juicytpa.tpa.selector;

import java.util.List;
import java.util.Locale;

public final class ValueSuggestions {

    private ValueSuggestions() {
    }

    /**
     * The values that start with the typed text, ignoring case, in pool order.
     */
    public static List<String> suggest(List<String> pool, String partial) {
        String prefix = partial.toLowerCase(Locale.ROOT);
        return pool.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(prefix))
                .toList();
    }
}
