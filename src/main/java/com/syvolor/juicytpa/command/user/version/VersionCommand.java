/*
 * Builds the version subcommand and reports the plugin's version and authors to the sender.
 * onVersion reads both values from plugin metadata. It joins the author list through
 * AuthorFormatter, using the comma and "and" words from the sender's localized core messages, and
 * sends the result through the context's version channel. For senders holding the reload
 * permission, it then asks the update-check service for a pending update and, if one is present,
 * sends a separate notice with its links.
 */
package com.syvolor.juicytpa.command.user.version;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.message.MessagesConfig;
import com.syvolor.juicytpa.update.UpdateAvailable;
import com.syvolor.juicytpa.update.UpdateCheckService;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.List;
import java.util.Map;

public class VersionCommand {
    private final AuthorFormatter authorFormatter;
    private final CommandContext ctx;
    private final PluginMeta pluginMeta;
    private final UpdateCheckService updateChecks;

    public VersionCommand(AuthorFormatter authorFormatter, CommandContext ctx, PluginMeta pluginMeta, UpdateCheckService updateChecks) {
        this.authorFormatter = authorFormatter;
        this.ctx = ctx;
        this.pluginMeta = pluginMeta;
        this.updateChecks = updateChecks;
    }

    public LiteralArgumentBuilder<CommandSourceStack> node() {
        return node("version");
    }

    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.VERSION))
                .executes(context -> {
                    onVersion(context.getSource());
                    return Command.SINGLE_SUCCESS;
                });
    }

    public void onVersion(CommandSourceStack sender) {
        String version = pluginMeta.getVersion();
        List<String> rawAuthors = pluginMeta.getAuthors();

        MessagesConfig.Core core = ctx.messagesFor(sender.getSender()).getCore();
        // The separators come from the sender's own language, so the joined author string is
        // rebuilt on each call rather than cached.
        String authors = authorFormatter.formatAuthors(rawAuthors, core.getVersionComma(), core.getVersionAnd());

        // Map.of rejects null values, so a null version or joined author string from the steps
        // above would throw here.
        ctx.sendVersion(sender, m -> m.getCore().getVersionSuccess(), Map.of(
                "version", version,
                "authors", authors
        ));

        // Only staff who can reload get told about pending updates
        if (sender.getSender().hasPermission(Permissions.RELOAD)) {
            // An empty result sends nothing, so the sender sees no notice when the service reports
            // no pending update.
            updateChecks.pendingUpdate()
                    .ifPresent(update -> sendUpdateNotice(sender, update));
        }
    }

    private void sendUpdateNotice(CommandSourceStack sender, UpdateAvailable update) {
        // Map.of requires all four update fields to be non-null, otherwise building the tags
        // throws NullPointerException before any notice is sent.
        Map<String, String> tags = Map.of(
                "latest", update.latest(),
                "current", update.current(),
                "url", update.url(),
                "modrinth-url", update.modrinthUrl()
        );
        ctx.sendMessage(sender, m -> m.getCore().getUpdateAvailable(), tags);
    }
}
