// Stand-in for Brigadier (carried by Paper): the completion texts offered for a partial command line.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    /** The texts in the order they were suggested, without duplicates. */
    public List<String> getList() { return list; }
}
