/*
 * Builds a Brigadier literal node that, once the sender passes the Permissions.MODE check, passes
 * the command source to TpaService.autoMode and returns that call's int as the command result.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.tpa.TpaService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

public class TpaAcceptAllCommand {
    private final TpaService service;

    public TpaAcceptAllCommand(TpaService service) {
        this.service = service;
    }

    /**
     * The label comes from the caller, so the same instance can produce one node per label or
     * alias, each running the same service call.
     */
    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.MODE))
                .executes(context -> service.autoMode(context.getSource()));
    }
}
