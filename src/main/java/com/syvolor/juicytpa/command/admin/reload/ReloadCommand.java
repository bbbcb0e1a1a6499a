/*
 * Builds the permission-guarded reload literal and runs the reload. onReload snapshots the
 * aliases, times reloader.reloadAll, and reports success with the celebration sound or failure
 * with the angry sound, including the elapsed time. It then warns when the alias list changed,
 * because aliases are applied only at registration.
 */
package com.syvolor.juicytpa.command.admin.reload;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.core.Reloader;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.List;
import java.util.Map;

public class ReloadCommand {

    private final Reloader reloader;
    private final CommandContext ctx;
    private final PluginConfig pluginConfig;

    public ReloadCommand(Reloader reloader, CommandContext ctx, PluginConfig pluginConfig) {
        this.reloader = reloader;
        this.ctx = ctx;
        this.pluginConfig = pluginConfig;
    }

    public LiteralArgumentBuilder<CommandSourceStack> node() {
        return node("reload");
    }

    /**
     * The requires() predicate hides the node from senders without RELOAD, so onReload itself does
     * no permission check.
     */
    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.RELOAD))
                .executes(context -> {
                    onReload(context.getSource());
                    return Command.SINGLE_SUCCESS;
                });
    }

    public void onReload(CommandSourceStack sender) {
        // List.copyOf fixes the pre-reload values, so the comparison after reloadAll still has the
        // old list to compare against.
        List<String> aliases = List.copyOf(pluginConfig.getAliases());
        long start = System.currentTimeMillis();
        boolean ok = reloader.reloadAll();
        // Wall-clock milliseconds: a start of 1000 and an end of 1042 give "42" for the time
        // placeholder in both outcomes.
        long time = System.currentTimeMillis() - start;

        if (ok) {
            ctx.sendReload(sender, m -> m.getCore().getReloadSuccess(), Map.of("time", String.valueOf(time)));
        } else {
            ctx.error(sender, m -> m.getCore().getReloadFailure(), Map.of("time", String.valueOf(time)));
        }

        // Aliases are only applied at command registration, so a change needs a restart
        if (!pluginConfig.getAliases().equals(aliases)) {
            ctx.sendMessage(sender, m -> m.getCore().getReloadRestartRequired(), Map.of());
        }
    }
}
