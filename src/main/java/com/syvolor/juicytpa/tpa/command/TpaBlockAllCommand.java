/*
 * Builds a Brigadier literal node that, once the sender passes the Permissions.MODE check, passes
 * the command source to TpaService.blockAllMode and returns that call's int as the command result.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.tpa.TpaService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

public class TpaBlockAllCommand {
    private final TpaService service;

    public TpaBlockAllCommand(TpaService service) {
        this.service = service;
    }

    /**
     * The label comes from the caller, so one instance can build nodes for the main label and each
     * alias alike.
     */
    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.MODE))
                .executes(context -> service.blockAllMode(context.getSource()));
    }
}
