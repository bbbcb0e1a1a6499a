/*
 * Builds the mode node around a single service call. A bare invocation passes Optional.empty() to
 * TpaService.mode to show the current preference, and one word passes Optional.of(word) to set it.
 * Completions come from TpaSuggestions.suggestModes, and this class does no validation, so judging
 * the word is entirely the service's job.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.tpa.TpaSuggestions;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.Optional;

/**
 * {@code /tpa mode [mode]} - Shows or sets the direction preference. The argument is given
 * without a slash. It requires {@code juicytpa.mode}.
 */
public class TpaModeCommand {

    private final CommandContext ctx;
    private final TpaService service;

    public TpaModeCommand(CommandContext ctx, TpaService service) {
        this.ctx = ctx;
        this.service = service;
    }

    /**
     * StringArgumentType.word() takes one unquoted token, so a mode containing spaces cannot be
     * entered.
     */
    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.MODE))
                .executes(context -> service.mode(context.getSource(), Optional.empty()))
                .then(Commands.argument("mode", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // The remainder is lowercased before matching, so candidate filtering
                            // is case-insensitive as far as suggestModes compares lowercase
                            // values.
                            for (String candidate : TpaSuggestions.suggestModes(builder.getRemainingLowerCase())) {
                                builder.suggest(candidate);
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> {
                            // The word is forwarded exactly as typed, without trimming or case
                            // changes; unknown modes reach the service unchanged.
                            String mode = StringArgumentType.getString(context, "mode");
                            return service.mode(context.getSource(), Optional.of(mode));
                        }));
    }
}
