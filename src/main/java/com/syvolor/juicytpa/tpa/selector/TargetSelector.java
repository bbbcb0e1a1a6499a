/*
 * Turns a command's target argument into the players a teleport-request command acts on. Whenever
 * no usable target exists, it sends an error through the CommandContext and returns empty. group
 * is the core path: it rejects typed @s and @p selectors, resolves the selector, re-rolls a plain
 * @r that landed on the sender, and then requires at least one target and, unless multi is
 * allowed, exactly one. single is group with multi disabled, and self serves commands that target
 * the sender. Raw selector text is only recognised when the resolver is a
 * PlayerSelectorArgument.Captured.
 */
package com.syvolor.juicytpa.tpa.selector;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.message.MessagesConfig;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class TargetSelector {
    private TargetSelector() {
    }

    public static Optional<List<Player>> self(
        final CommandSourceStack source,
        final CommandContext ctx,
        final Function<MessagesConfig, String> consoleMessage
    ) {
        // A player sender becomes a one-element list. Any other sender, such as the console, gets
        // the caller-supplied message with no placeholders.
        if (source.getSender() instanceof Player player) {
            return Optional.of(List.of(player));
        }
        ctx.error(source, consoleMessage, Map.of());
        return Optional.empty();
    }

    public static Optional<Player> single(final CommandSourceStack source, final PlayerSelectorArgumentResolver selector, final CommandContext ctx) {
        // Passing allowMulti false means a successful group holds exactly one player, so getFirst
        // always has an element here.
        return group(source, selector, false, ctx).map(targets -> targets.getFirst());
    }

    public static Optional<List<Player>> group(
        final CommandSourceStack source,
        final PlayerSelectorArgumentResolver selector,
        final boolean allowMulti,
        final CommandContext ctx
    ) {
        // Checked before resolving, so @s or @p gets the unsupported-selector message rather than
        // a no-targets or not-single error.
        if (isRemovedSelector(selector)) {
            ctx.error(source, m -> m.getTpa().getSelectorUnsupported(), Map.of());
            return Optional.empty();
        }
        final List<Player> targets;
        try {
            // The re-roll runs before the emptiness and count checks, so a substituted player is
            // validated like any other result.
            targets = rerollRandomSelf(source, selector, selector.resolve(source));
        } catch (final CommandSyntaxException unmatched) {
            ctx.error(source, m -> m.getCore().getNoTargets(), Map.of());
            return Optional.empty();
        }
        if (targets.isEmpty()) {
            ctx.error(source, m -> m.getCore().getNoTargets(), Map.of());
            return Optional.empty();
        }
        // Example: @a with three players online and allowMulti false yields the not-single error,
        // while allowMulti true returns all three.
        if (targets.size() > 1 && !allowMulti) {
            ctx.error(source, m -> m.getTpa().getNotSingle(), Map.of());
            return Optional.empty();
        }
        return Optional.of(targets);
    }

    // @s and @p are not accepted as targets for these commands.
    private static boolean isRemovedSelector(final PlayerSelectorArgumentResolver selector) {
        // Resolvers not produced by PlayerSelectorArgument carry no raw text and are never treated
        // as removed.
        if (!(selector instanceof PlayerSelectorArgument.Captured(final PlayerSelectorArgumentResolver delegate, final String rawInput))) {
            return false;
        }
        final String raw = rawInput.trim();
        // This is a prefix match after trimming, so filtered forms such as @s[...] or @p[...] are
        // rejected too.
        return raw.startsWith("@s") || raw.startsWith("@p");
    }

    // When a plain @r picked the sender, pick another online player at random instead.
    private static List<Player> rerollRandomSelf(
        final CommandSourceStack source,
        final PlayerSelectorArgumentResolver selector,
        final List<Player> targets
    ) {
        // Only the exact trimmed text @r qualifies. An @r with any filter, such as @r[limit=2],
        // keeps its resolved list.
        if (!(selector instanceof PlayerSelectorArgument.Captured(final PlayerSelectorArgumentResolver delegate, final String rawInput)) || !rawInput.trim().equals("@r")) {
            return targets;
        }
        // Re-rolls only when a player sender got exactly themself, compared by UUID. Console
        // senders and every other outcome pass through unchanged.
        if (!(source.getSender() instanceof Player self) || targets.size() != 1 || !targets.getFirst().getUniqueId().equals(self.getUniqueId())) {
            return targets;
        }
        final List<Player> others = new ArrayList<>();
        for (final Player player : Bukkit.getOnlinePlayers()) {
            if (!player.getUniqueId().equals(self.getUniqueId())) {
                others.add(player);
            }
        }
        // When the sender is alone online, the original self-target is returned as-is.
        if (others.isEmpty()) {
            return targets;
        }
        // The pick is uniform. With four other players, nextInt(4) gives an index from 0 to 3,
        // each equally likely.
        return List.of(others.get(ThreadLocalRandom.current().nextInt(others.size())));
    }
}
