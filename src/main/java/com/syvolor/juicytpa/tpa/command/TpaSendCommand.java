/*
 * Builds the node that opens teleport requests, shared by the request and here routes through the
 * here flag and a caller-supplied permission. A bare invocation reports usage with the actual
 * label. With an argument, execute first checks for a literal help request, then resolves the
 * selector through TargetSelector.group, allowing several players only for holders of the tpall
 * permission. A result of more than one player goes to sendBulk, otherwise to send.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.command.user.help.HelpCommand;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.tpa.TpaSuggestions;
import com.syvolor.juicytpa.tpa.selector.PlayerSelectorArgument;
import com.syvolor.juicytpa.tpa.selector.TargetSelector;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * {@code /tpa <target>} (and alias routes) - Opens a teleport request. Players with
 * {@code juicytpa.tpall} may name more than one target, which opens bulk requests. The literal
 * {@code help} right after the command is treated as an action, as long as no player is
 * literally named {@code help} - then the help is shown instead.
 */
public class TpaSendCommand {

    private final CommandContext ctx;
    private final TpaService service;
    private final String permission;
    /**
     * Forwarded unchanged to both send and sendBulk; this class never reads it otherwise.
     */
    private final boolean here;
    /**
     * Used only when the argument is the literal help and no online player has that name.
     */
    private final HelpCommand help;

    public TpaSendCommand(
            CommandContext ctx, TpaService service, String permission, boolean here, HelpCommand help) {
        this.ctx = ctx;
        this.service = service;
        this.permission = permission;
        this.here = here;
        this.help = help;
    }

    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(permission))
                .executes(context -> {
                    // The syntax is built from the label the node was mounted under, so mounting
                    // it as tpahere shows "/tpahere <player>".
                    ctx.error(context.getSource(), m -> m.getTpa().getUsage(),
                            Map.of("syntax", "/" + label + " <player>"));
                    return 0;
                })
                .then(Commands.argument("targets", PlayerSelectorArgument.players())
                        .suggests((context, builder) -> {
                            // Help is suggested only to senders holding the help permission, and
                            // only while the typed prefix matches it.
                            if (context.getSource().getSender().hasPermission(Permissions.HELP)
                                    && "help".startsWith(builder.getRemainingLowerCase())) {
                                builder.suggest("help");
                            }
                            for (String candidate : TpaSuggestions.suggestTargets(
                                    context.getSource(), builder.getRemainingLowerCase())) {
                                builder.suggest(candidate);
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> execute(
                                context.getSource(),
                                context.getArgument("targets", PlayerSelectorArgumentResolver.class))));
    }

    /**
     * The help check runs before selector resolution, so typing help never reaches group and never
     * yields a player error.
     */
    int execute(CommandSourceStack source, PlayerSelectorArgumentResolver selector) {
        if (isHelpRequest(selector)) {
            return showHelp(source);
        }
        // Without tpall the selector is resolved in single-target mode, so only holders of that
        // permission can reach sendBulk.
        boolean multi = source.getSender().hasPermission(Permissions.TPALL);
        Optional<List<Player>> targets = TargetSelector.group(source, selector, multi, ctx);
        return targets.map(players -> send(source, players)).orElse(0);
    }

    private int send(CommandSourceStack source, List<Player> targets) {
        // One resolved player goes through the plain send path, and bulk handling is used only for
        // two or more.
        if (targets.size() > 1) {
            return service.sendBulk(source, targets, here);
        }
        return service.send(source, targets.getFirst(), here);
    }

    /** Detects whether the raw input is literally {@code help} and no player with that name exists. */
    private static boolean isHelpRequest(PlayerSelectorArgumentResolver selector) {
        // Only the Captured resolver exposes the raw text, so any other resolver type is never
        // treated as a help request.
        if (!(selector instanceof PlayerSelectorArgument.Captured captured)) {
            return false;
        }
        // The input is trimmed and compared case-insensitively, so " Help " counts, but only if no
        // online player is named help.
        return captured.rawInput().trim().equalsIgnoreCase("help") && noPlayerNamedHelp();
    }

    private static boolean noPlayerNamedHelp() {
        // Only online players are checked, so an offline player named help does not block the help
        // action.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase("help")) {
                return false;
            }
        }
        return true;
    }

    private int showHelp(CommandSourceStack source) {
        // Suggestions only hide help from unpermitted senders; typing it by hand still arrives
        // here and gets the no-permission error naming the missing node.
        if (!source.getSender().hasPermission(Permissions.HELP)) {
            ctx.error(source, m -> m.getCore().getNoPermission(), Map.of("permission", Permissions.HELP));
            return 0;
        }
        // Null is passed as the second argument, leaving the choice of what help to show to
        // HelpCommand.
        help.showHelp(source, null);
        return 1;
    }
}
