/*
 * Attaches the admin subcommands to a hub root builder supplied by the caller. Reload is the only
 * one, built from the shared reloader, command context and plugin config. register changes the
 * builder in place with then(), so it must run before the root is built.
 */
package com.syvolor.juicytpa.command.admin;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.admin.reload.ReloadCommand;
import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.core.Bootstrap;
import com.syvolor.juicytpa.core.Reloader;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;

public class AdminCommandsRegistrar implements Bootstrap {

    private final LiteralArgumentBuilder<CommandSourceStack> root;
    private final CommandContext ctx;
    private final Reloader reloader;
    private final PluginConfig pluginConfig;

    public AdminCommandsRegistrar(LiteralArgumentBuilder<CommandSourceStack> root, CommandContext ctx, Reloader reloader, PluginConfig pluginConfig) {
        this.root = root;
        this.ctx = ctx;
        this.reloader = reloader;
        this.pluginConfig = pluginConfig;
    }

    @Override
    public void register() {
        root.then(new ReloadCommand(reloader, ctx, pluginConfig).node());
    }
}
