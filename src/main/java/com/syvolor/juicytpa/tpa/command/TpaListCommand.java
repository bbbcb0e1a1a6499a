/*
 * Builds the permission-gated list node, which takes no arguments and hands the source straight to
 * TpaService.list; that method's int becomes the command result.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.tpa.TpaService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

/**
 * {@code /tpa list} - Shows the open teleport requests. It requires {@code juicytpa.list}.
 */
public class TpaListCommand {

    private final CommandContext ctx;
    private final TpaService service;

    public TpaListCommand(CommandContext ctx, TpaService service) {
        this.ctx = ctx;
        this.service = service;
    }

    /**
     * The requirement check hides and blocks the node for sources lacking the list permission.
     */
    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.LIST))
                .executes(context -> service.list(context.getSource()));
    }
}
