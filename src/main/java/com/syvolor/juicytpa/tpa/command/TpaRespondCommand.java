/*
 * Builds the node shared by the accept and deny commands; the accept flag picks TpaService.accept
 * or deny, and the permission is supplied by the caller. Without an argument, Optional.empty()
 * lets the service pick the request. With a selector, TargetSelector.single must reduce it to one
 * player; that player's request is answered, otherwise the command returns 0.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.tpa.TpaSuggestions;
import com.syvolor.juicytpa.tpa.selector.PlayerSelectorArgument;
import com.syvolor.juicytpa.tpa.selector.TargetSelector;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.Optional;

import org.bukkit.entity.Player;

/**
 * {@code /tpaccept} and {@code /tpdeny} - Answers an incoming request. Without an argument,
 * the service picks the request to answer; with an argument, the request of the named sender
 * is answered.
 */
public class TpaRespondCommand {

    private final CommandContext ctx;
    private final TpaService service;
    /**
     * Checked in the requires predicate, so one class can guard the accept and deny routes with
     * different permissions.
     */
    private final String permission;
    /**
     * True routes to accept, false to deny; the value is fixed per instance.
     */
    private final boolean accept;

    public TpaRespondCommand(CommandContext ctx, TpaService service, String permission, boolean accept) {
        this.ctx = ctx;
        this.service = service;
        this.permission = permission;
        this.accept = accept;
    }

    /**
     * Both branches funnel through answer, so the argument form differs from the bare form only in
     * the named sender.
     */
    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(permission))
                .executes(context -> answer(context.getSource(), Optional.empty()))
                .then(Commands.argument("targets", PlayerSelectorArgument.players())
                        .suggests((context, builder) -> {
                            // Suggestions are given the service and the source so that they can be
                            // drawn from the requests pending for this player rather than from
                            // everyone online.
                            for (String candidate : TpaSuggestions.suggestIncoming(
                                    service, context.getSource(), builder.getRemainingLowerCase())) {
                                builder.suggest(candidate);
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> {
                            PlayerSelectorArgumentResolver selector =
                                    context.getArgument("targets", PlayerSelectorArgumentResolver.class);
                            // When single yields an empty Optional the command returns 0 without
                            // answering; ctx is handed over so the selector code can report its
                            // own error.
                            Optional<Player> sender = TargetSelector.single(context.getSource(), selector, ctx);
                            return sender
                                    .map(player -> answer(context.getSource(), Optional.of(player)))
                                    .orElse(0);
                        }));
    }

    private int answer(CommandSourceStack source, Optional<Player> named) {
        return accept ? service.accept(source, named) : service.deny(source, named);
    }
}
