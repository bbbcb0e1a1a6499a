// Stand-in for Brigadier (carried by Paper): a node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement == null ? s -> true : requirement;
    }

    public String getName() { return name; }

    public Command<S> getCommand() { return command; }

    public Predicate<S> getRequirement() { return requirement; }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Children in insertion order (read-only view). */
    public Collection<CommandNode<S>> getChildren() { return Collections.unmodifiableCollection(children.values()); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    /**
     * Adds a child. A child with the same name as an existing one replaces it (the later
     * registration wins, keeping the old one's position in the order); nothing is merged.
     */
    public void addChild(CommandNode<S> node) { children.put(node.getName(), node); }

    /** Removes and returns the child with that name, or null. */
    public CommandNode<S> removeChild(String name) { return children.remove(name); }

    @Override
    public String toString() { return getClass().getSimpleName() + "<" + name + ">"; }
}
