/*
 * Builds the trust node, which turns one player argument into a single call to TpaService.trust. A
 * bare invocation reports usage built from the mounted label and returns 0. With an argument,
 * TargetSelector.single must reduce the selector to exactly one player; an empty result returns 0
 * and any message comes from the selector code, which receives ctx. The service's int result
 * becomes the command result.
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

/**
 * {@code /tpa trust <player>} - Passes a single named player to the service's trust handling;
 * behaviour and feedback are the service's concern. It requires {@code juicytpa.trust}.
 */
public class TpaTrustCommand {

    private final CommandContext ctx;
    private final TpaService service;

    public TpaTrustCommand(CommandContext ctx, TpaService service) {
        this.ctx = ctx;
        this.service = service;
    }

    /**
     * The requires predicate both hides the node and blocks execution for senders without the
     * trust permission.
     */
    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.TRUST))
                .executes(context -> {
                    // The usage syntax is built from the label, so the message matches whatever
                    // literal this node was mounted under.
                    ctx.error(context.getSource(), m -> m.getTpa().getUsage(),
                            Map.of("syntax", "/" + label + " <player>"));
                    return 0;
                })
                .then(Commands.argument("targets", PlayerSelectorArgument.players())
                        .suggests((context, builder) -> {
                            // Candidates come from suggestNames filtered by the lowercased
                            // remainder, not from pending requests, so any name the helper offers
                            // can be picked.
                            for (String candidate : TpaSuggestions.suggestNames(
                                    context.getSource(), builder.getRemainingLowerCase())) {
                                builder.suggest(candidate);
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> {
                            PlayerSelectorArgumentResolver selector =
                                    context.getArgument("targets", PlayerSelectorArgumentResolver.class);
                            // A selector matching several players is not split into several
                            // trusts; single decides the outcome and only one player is ever
                            // passed on.
                            Optional<Player> target = TargetSelector.single(context.getSource(), selector, ctx);
                            return target
                                    .map(player -> service.trust(context.getSource(), player))
                                    .orElse(0);
                        }));
    }
}
