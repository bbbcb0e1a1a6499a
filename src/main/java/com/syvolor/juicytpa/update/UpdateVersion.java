package com.syvolor.juicytpa.update;

import java.util.Arrays;

/**
 * A dotted version such as 1.4.0, or a tag such as v1.4.0. Parts compare as numbers, and a missing
 * part counts as 0, so 1.10 is newer than 1.9 and 1.2 equals 1.2.0.
 */
public final class UpdateVersion {

    private final String text;
    private final int[] parts;

    private UpdateVersion(String text, int[] parts) {
        this.text = text;
        this.parts = parts;
    }

    public static UpdateVersion parse(String raw) {
        String text = raw.strip();
        if (text.startsWith("v") || text.startsWith("V")) {
            text = text.substring(1);
        }
        // Each part counts by its leading digits, so "0-beta" reads as 0.
        int[] parts = Arrays.stream(text.split("\\."))
                .mapToInt(part -> {
                    String digits = part.replaceFirst("\\D.*$", "");
                    return digits.isEmpty() ? 0 : Integer.parseInt(digits);
                })
                .toArray();
        return new UpdateVersion(text, parts);
    }

    public boolean isNewerThan(UpdateVersion other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine > theirs;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return text;
    }
}
