/*
 * Builds a Brigadier literal node, gated by Permissions.TPALL, that takes no arguments. On
 * execution it collects every online player at that moment and hands them to TpaService.sendBulk
 * in one call, with the flag set to false, returning the service's result.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.tpa.TpaService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TpaAllCommand {
    private final CommandContext ctx;
    private final TpaService service;

    public TpaAllCommand(CommandContext ctx, TpaService service) {
        this.ctx = ctx;
        this.service = service;
    }

    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.TPALL))
                .executes(context -> {
                    // Copies the online-player collection into a new ArrayList so the service gets
                    // a List snapshot from execution time rather than the server's own collection.
                    List<Player> targets = new ArrayList<>(Bukkit.getOnlinePlayers());
                    return service.sendBulk(context.getSource(), targets, false);
                });
    }
}
