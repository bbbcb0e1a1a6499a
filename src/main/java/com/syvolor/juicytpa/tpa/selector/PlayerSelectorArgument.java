/*
 * Wraps Paper's native player-selector argument so that, besides the usual resolver, the exact
 * text typed for the selector is kept. The native type consumes the input, and the consumed span
 * is then sliced out of the reader's full string. The result is a Captured record that resolves
 * exactly like the native resolver, so callers can inspect rawInput without changing resolution.
 */
package com.syvolor.juicytpa.tpa.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;
import io.papermc.paper.command.brigadier.argument.CustomArgumentType;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.List;

import org.bukkit.entity.Player;

public final class PlayerSelectorArgument implements CustomArgumentType<PlayerSelectorArgumentResolver, PlayerSelectorArgumentResolver> {
    public static PlayerSelectorArgument players() {
        return new PlayerSelectorArgument();
    }

    @Override
    public PlayerSelectorArgumentResolver parse(final StringReader reader) throws CommandSyntaxException {
        // Cursor before parsing. With the cursor after the native parse, it bounds the selector,
        // so substring(start, cursor) holds exactly the characters the native parse consumed.
        final int start = reader.getCursor();
        final PlayerSelectorArgumentResolver resolver = ArgumentTypes.players().parse(reader);
        return new Captured(resolver, reader.getString().substring(start, reader.getCursor()));
    }

    @Override
    public ArgumentType<PlayerSelectorArgumentResolver> getNativeType() {
        // The client is told about the native players() type, so it completes and parses the
        // argument as the vanilla selector.
        return ArgumentTypes.players();
    }

    /** Wraps the native resolver and keeps the raw text the player typed for the selector. */
    public record Captured(PlayerSelectorArgumentResolver delegate, String rawInput) implements PlayerSelectorArgumentResolver {
        @Override
        public List<Player> resolve(final CommandSourceStack source) throws CommandSyntaxException {
            // Resolution is passed straight to the wrapped resolver, so the captured text never
            // changes which players come back.
            return this.delegate.resolve(source);
        }
    }
}
