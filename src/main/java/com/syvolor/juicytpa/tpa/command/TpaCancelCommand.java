/*
 * Builds a Brigadier node, gated by Permissions.CANCEL, whose player-selector argument is
 * optional. The bare form calls TpaService.cancel with Optional.empty(); the argument form
 * resolves the selector to one player via TargetSelector.single and calls cancel with that player.
 * Completions come from TpaSuggestions.suggestOutgoing, which is given the service itself rather
 * than just the source.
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

import java.util.Optional;

import org.bukkit.entity.Player;

public class TpaCancelCommand {
    private final CommandContext ctx;
    private final TpaService service;

    public TpaCancelCommand(CommandContext ctx, TpaService service) {
        this.ctx = ctx;
        this.service = service;
    }

    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.CANCEL))
                .executes(context -> service.cancel(context.getSource(), Optional.empty()))
                .then(Commands.argument("targets", PlayerSelectorArgument.players())
                        .suggests((context, builder) -> {
                            // Unlike the block command's name suggestions, this passes the service
                            // in, so the candidates can depend on service state as well as the
                            // typed text.
                            for (String candidate : TpaSuggestions.suggestOutgoing(service, context.getSource(), builder.getRemainingLowerCase())) {
                                builder.suggest(candidate);
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> {
                            PlayerSelectorArgumentResolver selector =
                                    context.getArgument("targets", PlayerSelectorArgumentResolver.class);
                            Optional<Player> target = TargetSelector.single(context.getSource(), selector, ctx);
                            // An empty resolution short-circuits to 0 without calling cancel; the
                            // bare form above is the only path that passes Optional.empty().
                            return target.map(player -> service.cancel(context.getSource(), Optional.of(player))).orElse(0);
                        }));
    }
}
