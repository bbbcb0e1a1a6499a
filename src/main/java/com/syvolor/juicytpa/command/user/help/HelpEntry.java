package com.syvolor.juicytpa.command.user.help;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;

/**
 * One help line. A null permission means every sender may see it.
 */
public record HelpEntry(String syntax, String description, String permission) {

    public HelpEntry(String syntax, String description) {
        this(syntax, description, null);
    }

    public boolean visibleTo(CommandSender sender) {
        return permission == null || sender.hasPermission(permission);
    }

    /**
     * Keeps the list order. Every word of the query must appear in the syntax or the description,
     * ignoring case; a null or blank query keeps every entry.
     */
    public static List<HelpEntry> matching(List<HelpEntry> entries, String query) {
        if (query == null || query.isBlank()) {
            return entries;
        }
        String[] words = query.strip().toLowerCase(Locale.ROOT).split("\\s+");
        return entries.stream()
                .filter(entry -> Arrays.stream(words).allMatch(word ->
                        entry.syntax().toLowerCase(Locale.ROOT).contains(word)
                                || entry.description().toLowerCase(Locale.ROOT).contains(word)))
                .toList();
    }
}
