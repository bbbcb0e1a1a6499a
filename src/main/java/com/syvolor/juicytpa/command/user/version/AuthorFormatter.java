package com.syvolor.juicytpa.command.user.version;

import java.util.List;

/**
 * Joins author names: "A", "A and B", "A, B, and C". The separators carry no spaces, so the spaces
 * are added here.
 */
public class AuthorFormatter {

    public String formatAuthors(List<String> authors, String comma, String and) {
        if (authors.size() < 2) {
            return authors.isEmpty() ? "" : authors.getFirst();
        }
        String head = String.join(comma + " ", authors.subList(0, authors.size() - 1));
        return head + (authors.size() > 2 ? comma : "") + " " + and + " " + authors.getLast();
    }
}
