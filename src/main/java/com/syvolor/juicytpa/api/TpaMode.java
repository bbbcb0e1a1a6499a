package com.syvolor.juicytpa.api;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Recipient controls request behavior.
 */
public enum TpaMode {
    /** Normal behavior. Requests can be received, accepted, and denied manually. */
    NORMAL,
    /** The recipient receives no incoming requests. */
    BLOCK_ALL,
    /** Incoming requests are accepted automatically. */
    ACCEPT_ALL;

    /**
     * Cycles NORMAL, then BLOCK_ALL, then ACCEPT_ALL, then back to NORMAL. The switch is
     * exhaustive, so a new constant must be placed in the cycle here.
     */
    public TpaMode next() {
        return switch (this) {
            case NORMAL -> BLOCK_ALL;
            case BLOCK_ALL -> ACCEPT_ALL;
            case ACCEPT_ALL -> NORMAL;
        };
    }

    public static Optional<TpaMode> parse(String input) {
        // Matching ignores case and surrounding spaces, and "block" and "accept" are accepted as
        // aliases.
        String token = input.trim().toLowerCase(Locale.ROOT);
        return switch (token) {
            case "normal" -> Optional.of(NORMAL);
            case "block_all", "block" -> Optional.of(BLOCK_ALL);
            case "accept_all", "accept" -> Optional.of(ACCEPT_ALL);
            default -> Optional.empty();
        };
    }

    public static List<String> names() {
        // Lists only the canonical names, in alphabetical order, without the aliases.
        return List.of("accept_all", "block_all", "normal");
    }
}
