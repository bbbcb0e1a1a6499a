/*
 * Builds the help subcommand and sends each sender the help lines they are allowed to see. The
 * node offers two paths under one permission check: bare help, and help followed by a greedy query
 * that captures the rest of the input. showHelp plays the help feedback and sends a header
 * carrying the version. It then builds the fixed entry table from the sender's localized help
 * texts, filters it by the query and then by each entry's visibility to the sender, and sends one
 * formatted line per remaining entry. Separate messages tell apart a query that matched nothing
 * from matches the sender cannot see.
 */
package com.syvolor.juicytpa.command.user.help;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.message.MessagesConfig;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.List;
import java.util.Map;

public class HelpCommand {
    private final CommandContext ctx;
    private final String version;

    public HelpCommand(CommandContext ctx, String version) {
        this.ctx = ctx;
        this.version = version;
    }

    public LiteralArgumentBuilder<CommandSourceStack> node() {
        return node("help");
    }

    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.HELP))
                .executes(context -> {
                    // A null query marks the no-argument form and is handed to HelpEntry.matching
                    // as is.
                    showHelp(context.getSource(), null);
                    return Command.SINGLE_SUCCESS;
                })
                .then(Commands.argument("query", StringArgumentType.greedyString())
                        .executes(context -> {
                            // greedyString consumes everything after the label, so input such as
                            // "help tpa deny" arrives as the single query "tpa deny".
                            showHelp(context.getSource(), StringArgumentType.getString(context, "query"));
                            return Command.SINGLE_SUCCESS;
                        }));
    }

    public void showHelp(CommandSourceStack sender, String query) {
        ctx.playHelp(sender);
        // Map.of rejects null values, so a null version passed to the constructor would make this
        // call throw NullPointerException.
        ctx.sendMessage(sender, m -> m.getCore().getHelpHeader(), Map.of("version", version));

        // Entries are rebuilt on every call from the sender's own messages, so descriptions follow
        // that sender's language. Query matching runs before the permission filter, which is why
        // the two empty cases below send different messages.
        List<HelpEntry> matching = HelpEntry.matching(entries(ctx.messagesFor(sender.getSender()).getHelp()), query);
        if (matching.isEmpty()) {
            ctx.sendMessage(sender, m -> m.getCore().getHelpNoMatch(), Map.of());
            return;
        }

        List<HelpEntry> visible = matching.stream()
                .filter(entry -> entry.visibleTo(sender.getSender()))
                .toList();
        if (visible.isEmpty()) {
            ctx.sendMessage(sender, m -> m.getCore().getHelpNoCommands(), Map.of());
            return;
        }

        // Sends one message per visible entry, in the order the filtered list holds them. Each
        // message fills the syntax and description tags.
        visible.forEach(entry -> ctx.sendMessage(sender, m -> m.getCore().getHelpEntryFormat(), Map.of(
                "syntax", entry.syntax(),
                "description", entry.description()
        )));
    }

    private List<HelpEntry> entries(MessagesConfig.Help help) {
        // The first entry is built without a permission, unlike every other entry. /tpacceptall,
        // /tpablockall and /tpamode all share Permissions.MODE.
        return List.of(
                new HelpEntry("/jtpa help [query]", help.getHelp()),
                new HelpEntry("/jtpa version", help.getVersion(), Permissions.VERSION),
                new HelpEntry("/tpa <player>", help.getTpa(), Permissions.TPA),
                new HelpEntry("/tpahere <player>", help.getTpahere(), Permissions.TPAHERE),
                new HelpEntry("/tpaccept [player]", help.getTpaccept(), Permissions.ACCEPT),
                new HelpEntry("/tpadeny [player]", help.getTpadeny(), Permissions.DENY),
                new HelpEntry("/tpacancel [player]", help.getTpacancel(), Permissions.CANCEL),
                new HelpEntry("/tpalist", help.getTpalist(), Permissions.LIST),
                new HelpEntry("/tpatrust <player>", help.getTpatrust(), Permissions.TRUST),
                new HelpEntry("/tpacceptall", help.getTpacceptall(), Permissions.MODE),
                new HelpEntry("/tpablockall", help.getTpablockall(), Permissions.MODE),
                new HelpEntry("/tpablock <player>", help.getTpablock(), Permissions.BLOCK),
                new HelpEntry("/tpall", help.getTpall(), Permissions.TPALL),
                new HelpEntry("/tpamode [mode]", help.getTpamode(), Permissions.MODE),
                new HelpEntry("/tpalanguage [language]", help.getTpalanguage(), Permissions.LANGUAGE),
                new HelpEntry("/jtpa reload", help.getReload(), Permissions.RELOAD)
        );
    }
}
