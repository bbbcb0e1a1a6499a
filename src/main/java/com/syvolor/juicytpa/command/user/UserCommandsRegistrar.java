/*
 * Attaches the user-facing help and version subcommands beneath a shared root literal when
 * register is called. The help node comes from the injected HelpCommand. A VersionCommand is built
 * at registration from the stored context, plugin metadata and update-check service, together with
 * a new AuthorFormatter.
 */
package com.syvolor.juicytpa.command.user;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.user.help.HelpCommand;
import com.syvolor.juicytpa.command.user.version.AuthorFormatter;
import com.syvolor.juicytpa.command.user.version.VersionCommand;
import com.syvolor.juicytpa.core.Bootstrap;
import com.syvolor.juicytpa.update.UpdateCheckService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.plugin.configuration.PluginMeta;

public class UserCommandsRegistrar implements Bootstrap {
    private final LiteralArgumentBuilder<CommandSourceStack> root;
    private final CommandContext ctx;
    private final PluginMeta pluginMeta;
    private final UpdateCheckService updateChecks;
    private final HelpCommand help;

    public UserCommandsRegistrar(
            LiteralArgumentBuilder<CommandSourceStack> root,
            CommandContext context,
            PluginMeta pluginMeta,
            UpdateCheckService updateChecks,
            HelpCommand help
    ) {
        this.root = root;
        this.ctx = context;
        this.pluginMeta = pluginMeta;
        this.updateChecks = updateChecks;
        this.help = help;
    }

    @Override
    public void register() {
        // Children are attached in call order, help first and then version, to the same root
        // builder passed in at construction.
        this.root.then(help.node());
        // The VersionCommand is not kept in a field; only its node stays reachable, through the
        // executes lambda that references the instance.
        this.root.then(
                new VersionCommand(
                        new AuthorFormatter(),
                        ctx,
                        pluginMeta,
                        updateChecks
                ).node()
        );
    }
}
