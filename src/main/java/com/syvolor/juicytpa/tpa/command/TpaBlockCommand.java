/*
 * Builds a Brigadier node, gated by Permissions.BLOCK, with an optional player-selector argument
 * named "targets". Run bare, it sends the configured usage error and returns 0. With an argument,
 * it first offers name completions from TpaSuggestions, then resolves the selector to exactly one
 * player through TargetSelector.single and passes that player to TpaService.block. CommandContext
 * supplies both the error messaging and the single-target resolution.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.tpa.TpaSuggestions;
import com.syvolor.juicytpa.tpa.selector.PlayerSelectorArgument;
import com.syvolor.juicytpa.tpa.selector.TargetSelector;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;

public class TpaBlockCommand {
    private final CommandContext ctx;
    private final TpaService service;

    public TpaBlockCommand(CommandContext ctx, TpaService service) {
        this.ctx = ctx;
        this.service = service;
    }

    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.BLOCK))
                .executes(context -> {
                    // The syntax shown is built from the label actually typed, so a node built for
                    // "tpablock" reports "/tpablock <player>" and a node built for an alias
                    // reports that alias instead.
                    ctx.error(context.getSource(), m -> m.getTpa().getUsage(), Map.of("syntax", "/" + label + " <player>"));
                    // Returning 0 tells Brigadier the bare invocation did nothing.
                    return 0;
                })
                .then(Commands.argument("targets", PlayerSelectorArgument.players())
                        .suggests((context, builder) -> {
                            // Completions come from suggestNames, filtered by the lower-cased text
                            // typed so far; each candidate is added to the builder before the
                            // future is built.
                            for (String candidate : TpaSuggestions.suggestNames(context.getSource(), builder.getRemainingLowerCase())) {
                                builder.suggest(candidate);
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> {
                            PlayerSelectorArgumentResolver selector =
                                    context.getArgument("targets", PlayerSelectorArgumentResolver.class);
                            Optional<Player> target = TargetSelector.single(context.getSource(), selector, ctx);
                            // If the selector does not resolve to a single player, the Optional is
                            // empty, the service is never called and the command yields 0.
                            return target.map(player -> service.block(context.getSource(), player)).orElse(0);
                        }));
    }
}
