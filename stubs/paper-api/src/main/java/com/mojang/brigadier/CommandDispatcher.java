// Stand-in for Brigadier (carried by Paper): holds the command tree, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tokens are separated by single spaces. At each node the literal child equal to the next token is
 * tried first, then argument children in insertion order; a child whose requirement fails is skipped.
 * An argument matches when its type parses and stops at a space or the end of input.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    /** Builds the literal and adds it under the root (a same-named command is replaced). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (node == root || reader.canRead()) {
            if (node != root) {
                reader.skip(); // the separating space: every match ends at a space or the end
            }
            int start = reader.getCursor();
            CommandNode<S> child = matchChild(node, reader, source, arguments);
            if (child == null) {
                if (node == root) {
                    reader.setCursor(start);
                    throw new CommandSyntaxException("Unknown command: " + reader.readUnquotedString());
                }
                throw new CommandSyntaxException("Incorrect argument for command");
            }
            node = child;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Completion texts for the last (possibly empty) token of {@code input}; empty if the walk fails. */
    public List<String> suggest(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        try {
            while (true) {
                int start = reader.getCursor();
                if (reader.getRemaining().indexOf(' ') < 0) {
                    return collect(node, input, start, source, arguments);
                }
                CommandNode<S> child = matchChild(node, reader, source, arguments);
                if (child == null) {
                    return List.of();
                }
                if (!reader.canRead()) { // the argument took the rest, spaces included (greedy)
                    return collect(node, input, start, source, arguments);
                }
                reader.skip();
                node = child;
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
    }

    /**
     * Finds the child of {@code node} that accepts the input at the reader's cursor, advances the
     * reader past it and records a parsed argument; null (cursor unchanged) if none does.
     * @throws CommandSyntaxException the last argument type's exception when no child matches
     */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        reader.setCursor(start);
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(token)
                    && child.canUse(source)) {
                reader.setCursor(start + token.length());
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                continue;
            }
            try {
                Object value = argument.getType().parse(reader);
                if (!reader.canRead() || reader.peek() == ' ') {
                    arguments.put(child.getName(), value);
                    return child;
                }
            } catch (CommandSyntaxException e) {
                failure = e;
            }
            reader.setCursor(start);
        }
        if (failure != null) {
            throw failure;
        }
        return null;
    }

    private List<String> collect(CommandNode<S> node, String input, int start, S source,
            Map<String, Object> arguments) {
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        Set<String> texts = new LinkedHashSet<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && child.canUse(source)
                    && literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(partial)) {
                texts.add(literal.getLiteral());
            }
        }
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)
                    && argument.getCustomSuggestions() != null) {
                try {
                    texts.addAll(argument.getCustomSuggestions()
                            .getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException e) {
                    // a failing provider contributes nothing
                }
            }
        }
        return new ArrayList<>(texts);
    }
}
