/*
 * Wires every TPA command into Brigadier in two independent passes. register() runs as the
 * Bootstrap step and attaches each subcommand, under its fixed label and its configured aliases,
 * as a child of the shared hub root builder. registerStandalone() then registers each enabled
 * command as its own top-level root through Paper's registrar, adds a "jtpa:" variant for the root
 * and each accepted alias, and finishes with the help, version and reload shortcuts. Each pass
 * keeps its own set of names already handed out. Before registering a root, the standalone pass
 * also checks the server command map through claimLabel.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.command.admin.reload.ReloadCommand;
import com.syvolor.juicytpa.command.user.help.HelpCommand;
import com.syvolor.juicytpa.command.user.version.AuthorFormatter;
import com.syvolor.juicytpa.command.user.version.VersionCommand;
import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.core.Bootstrap;
import com.syvolor.juicytpa.core.Reloader;
import com.syvolor.juicytpa.tpa.PlayerLanguage;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.update.UpdateCheckService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/**
 * Attaches the TPA subcommands to the hub root and registers the standalone command roots
 * (plus their {@code jtpa:} namespaced variants) with Paper's {@code Commands} registrar.
 */
public class TpaCommandsRegistrar implements Bootstrap {
    /** Namespace prefix used for the namespaced variant of each standalone root (e.g. {@code jtpa:tpa}). */
    public static final String NAMESPACE = "jtpa";

    /** Fixed hub subcommand labels; configured aliases may not reuse them. */
    private static final Set<String> HUB_COMMANDS = Set.of(
            "tpa", "tpahere", "tpaccept", "tpadeny", "tpacancel", "tpamode",
            "tpablock", "tpall", "tpalist", "tpatrust", "tpacceptall", "tpablockall", "tpalanguage",
            "reload", "help", "version");

    /** Labels of the standalone shortcut roots; configured aliases may not reuse them. */
    private static final Set<String> SHORTCUT_LABELS = Set.of("tpahelp", "tpaversion", "tpav", "tpareload");

    /**
     * Hub root builder that register() only appends children to; children added after the caller
     * builds this node would not appear in the built tree.
     */
    private final LiteralArgumentBuilder<CommandSourceStack> root;
    private final CommandContext ctx;
    private final TpaService service;
    private final PlayerLanguage languages;
    private final PluginConfig pluginConfig;
    /**
     * Compared against the owner of an existing command so that labels this plugin already holds
     * are not treated as conflicts.
     */
    private final Plugin plugin;
    /**
     * Receives the warning written for each label that loses to another command.
     */
    private final Logger logger;
    private final PluginMeta pluginMeta;
    private final UpdateCheckService updateChecks;
    /**
     * Used only to build the tpareload shortcut's ReloadCommand.
     */
    private final Reloader reloader;
    /**
     * One HelpCommand, built with the plugin version, is shared by every send command and the
     * tpahelp root.
     */
    private final HelpCommand help;

    public TpaCommandsRegistrar(LiteralArgumentBuilder<CommandSourceStack> root, CommandContext commandContext, TpaService service, PlayerLanguage languages, PluginConfig pluginConfig, Plugin plugin, Logger logger, PluginMeta pluginMeta, UpdateCheckService updateChecks, Reloader reloader) {
        this.root = root;
        this.ctx = commandContext;
        this.service = service;
        this.languages = languages;
        this.pluginConfig = pluginConfig;
        this.plugin = plugin;
        this.logger = logger;
        this.pluginMeta = pluginMeta;
        this.updateChecks = updateChecks;
        this.reloader = reloader;
        this.help = new HelpCommand(commandContext, pluginMeta.getVersion());
    }

    @Override
    public void register() {
        // Seeding with HUB_COMMANDS stops any alias from shadowing a fixed subcommand. The one set
        // is shared by all calls below, so the earliest call claims a duplicated alias: if both
        // tpa and tpahere list "tp", only tpa receives it.
        HashSet<String> used = new HashSet<>(HUB_COMMANDS);
        // The order of these calls is the alias precedence order. Unlike registerStandalone, this
        // pass attaches every subcommand whether or not its channel is enabled.
        registerSend("tpa", false, channel().getTpa().getAliases(), Permissions.TPA, used);
        registerSend("tpahere", true, channel().getTpahere().getAliases(), Permissions.TPAHERE, used);
        registerRespond("tpaccept", true, channel().getTpaccept().getAliases(), Permissions.ACCEPT, used);
        registerRespond("tpadeny", false, channel().getTpadeny().getAliases(), Permissions.DENY, used);
        // Each command object is created once and its node factory runs once per label, so the
        // label and all its aliases execute through the same instance.
        var cancelCommand = new TpaCancelCommand(ctx, service);
        hubSubcommand("tpacancel", channel().getTpacancel().getAliases(), label -> cancelCommand.node(label), used);
        var modeCommand = new TpaModeCommand(ctx, service);
        hubSubcommand("tpamode", channel().getTpamode().getAliases(), label -> modeCommand.node(label), used);
        var blockCommand = new TpaBlockCommand(ctx, service);
        hubSubcommand("tpablock", channel().getTpablock().getAliases(), label -> blockCommand.node(label), used);
        var allCommand = new TpaAllCommand(ctx, service);
        hubSubcommand("tpall", channel().getTpall().getAliases(), label -> allCommand.node(label), used);
        var listCommand = new TpaListCommand(ctx, service);
        hubSubcommand("tpalist", channel().getTpalist().getAliases(), label -> listCommand.node(label), used);
        var trustCommand = new TpaTrustCommand(ctx, service);
        hubSubcommand("tpatrust", channel().getTpatrust().getAliases(), label -> trustCommand.node(label), used);
        var acceptAllCommand = new TpaAcceptAllCommand(service);
        hubSubcommand("tpacceptall", channel().getTpacceptall().getAliases(), label -> acceptAllCommand.node(label), used);
        var blockAllCommand = new TpaBlockAllCommand(service);
        hubSubcommand("tpablockall", channel().getTpablockall().getAliases(), label -> blockAllCommand.node(label), used);
        // The language command is the only one built from PlayerLanguage instead of the TPA
        // service.
        var languageCommand = new TpaLanguageCommand(ctx, languages);
        hubSubcommand("tpalanguage", channel().getTpalanguage().getAliases(), label -> languageCommand.node(label), used);
    }

    /** Attaches the node under its label and under every still-unused alias to the hub root. */
    private void hubSubcommand(String label, List<String> aliases,
                               Function<String, LiteralArgumentBuilder<CommandSourceStack>> nodes, Set<String> used) {
        // The fixed label is attached without checking used; it is already in the seed set, so
        // only the aliases are filtered.
        root.then(nodes.apply(label));
        // hubAliases adds each accepted alias to used, so the reservation carries over to later
        // subcommands.
        for (String hubAlias : hubAliases(aliases, used)) {
            root.then(nodes.apply(hubAlias));
        }
    }

    /** Registers every enabled command as its own top-level root, plus the help, version and reload shortcuts. */
    public void registerStandalone(Commands registrar, List<String> hubLabels) {
        // Reserving the hub's label and aliases, fixed subcommand names and shortcut labels up front
        // keeps channel aliases off them, even though the shortcuts are registered last.
        HashSet<String> taken = new HashSet<>(hubLabels);
        // The literal "juicytpa" is reserved together with the hub labels, fixed subcommand names
        // and shortcut labels, so no channel alias can take any of them.
        taken.add("juicytpa");
        taken.addAll(HUB_COMMANDS);
        taken.addAll(SHORTCUT_LABELS);
        // Only aliases are filtered through taken; root labels such as "tpa" sit in HUB_COMMANDS
        // yet still register, because registerRoot checks the command map, not this set.
        registerSendRoot(registrar, "tpa", false, channel().getTpa(), Permissions.TPA, taken);
        registerSendRoot(registrar, "tpahere", true, channel().getTpahere(), Permissions.TPAHERE, taken);
        registerRespondRoot(registrar, "tpaccept", true, channel().getTpaccept(), Permissions.ACCEPT, taken);
        registerRespondRoot(registrar, "tpadeny", false, channel().getTpadeny(), Permissions.DENY, taken);
        registerCancelRoot(registrar, channel().getTpacancel(), taken);
        registerModeRoot(registrar, channel().getTpamode(), taken);
        registerBlockRoot(registrar, channel().getTpablock(), taken);
        registerAllRoot(registrar, channel().getTpall(), taken);
        registerListRoot(registrar, channel().getTpalist(), taken);
        registerTrustRoot(registrar, channel().getTpatrust(), taken);
        registerAutoRoot(registrar, channel().getTpacceptall(), taken);
        registerBlockAllRoot(registrar, channel().getTpablockall(), taken);
        registerLanguageRoot(registrar, channel().getTpalanguage(), taken);
        // The shortcuts ignore channel enable flags and pass their aliases straight to
        // registerRoot, so "tpav" reaches the command map check even though it is in taken.
        registerRoot(registrar, help::node, "tpahelp", "JuicyTPA tpahelp command", List.of());
        var versionCommand = new VersionCommand(new AuthorFormatter(), ctx, pluginMeta, updateChecks);
        registerRoot(registrar, label -> versionCommand.node(label), "tpaversion", "JuicyTPA tpaversion command",
                List.of("tpav"));
        var reloadCommand = new ReloadCommand(reloader, ctx, pluginConfig);
        registerRoot(registrar, label -> reloadCommand.node(label), "tpareload", "JuicyTPA tpareload command",
                List.of());
    }

    /**
     * A hub-only counterpart of hubSubcommand for the send command, whose constructor also needs
     * the permission, the here flag and the shared help.
     */
    private void registerSend(String label, boolean isHere, List<String> aliases, String permission, Set<String> used) {
        var command = new TpaSendCommand(ctx, service, permission, isHere, help);
        root.then(command.node(label));
        for (String hubAlias : hubAliases(aliases, used)) {
            root.then(command.node(hubAlias));
        }
    }

    /**
     * Same pattern for the respond command, with isAccept telling the accept and deny variants
     * apart.
     */
    private void registerRespond(String label, boolean isAccept, List<String> aliases, String permission, Set<String> used) {
        var command = new TpaRespondCommand(ctx, service, permission, isAccept);
        root.then(command.node(label));
        for (String hubAlias : hubAliases(aliases, used)) {
            root.then(command.node(hubAlias));
        }
    }

    private void registerSendRoot(Commands registrar, String label, boolean isHere, PluginConfig.Channel channel,
                                  String permission, Set<String> taken) {
        // A disabled channel returns before channelAliases runs, so its aliases never enter taken
        // and a later channel may claim them; with tpa disabled, a "tp" alias listed by tpahere is
        // accepted.
        if (!channel.isEnabled()) {
            return;
        }
        // This is a separate instance from the one attached under the hub, so the hub and the
        // standalone root do not share command objects.
        var command = new TpaSendCommand(ctx, service, permission, isHere, help);
        // For label "tpa" the description becomes "JuicyTPA tpa command". The aliases are filtered
        // against taken before registerRoot checks them against the command map.
        registerRoot(registrar, given -> command.node(given), label, "JuicyTPA " + label + " command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerRespondRoot(Commands registrar, String label, boolean isAccept, PluginConfig.Channel channel,
                                     String permission, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        var command = new TpaRespondCommand(ctx, service, permission, isAccept);
        registerRoot(registrar, given -> command.node(given), label, "JuicyTPA " + label + " command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerCancelRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        // Each remaining root method follows the same steps: skip if disabled, build the command,
        // filter aliases, then register under a fixed label.
        var command = new TpaCancelCommand(ctx, service);
        registerRoot(registrar, label -> command.node(label), "tpacancel", "JuicyTPA tpacancel command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerModeRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        var command = new TpaModeCommand(ctx, service);
        registerRoot(registrar, label -> command.node(label), "tpamode", "JuicyTPA tpamode command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerBlockRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        var command = new TpaBlockCommand(ctx, service);
        registerRoot(registrar, label -> command.node(label), "tpablock", "JuicyTPA tpablock command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerAllRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        var command = new TpaAllCommand(ctx, service);
        registerRoot(registrar, label -> command.node(label), "tpall", "JuicyTPA tpall command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerListRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        var command = new TpaListCommand(ctx, service);
        registerRoot(registrar, label -> command.node(label), "tpalist", "JuicyTPA tpalist command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerTrustRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        var command = new TpaTrustCommand(ctx, service);
        registerRoot(registrar, label -> command.node(label), "tpatrust", "JuicyTPA tpatrust command",
                channelAliases(channel.getAliases(), taken));
    }

    /**
     * The tpacceptall root is built from TpaAcceptAllCommand, which takes only the service.
     */
    private void registerAutoRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        var command = new TpaAcceptAllCommand(service);
        registerRoot(registrar, label -> command.node(label), "tpacceptall", "JuicyTPA tpacceptall command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerBlockAllRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        var command = new TpaBlockAllCommand(service);
        registerRoot(registrar, label -> command.node(label), "tpablockall", "JuicyTPA tpablockall command",
                channelAliases(channel.getAliases(), taken));
    }

    private void registerLanguageRoot(Commands registrar, PluginConfig.Channel channel, Set<String> taken) {
        if (!channel.isEnabled()) {
            return;
        }
        // The language root is built from PlayerLanguage, as in the hub pass.
        var command = new TpaLanguageCommand(ctx, languages);
        registerRoot(registrar, label -> command.node(label), "tpalanguage", "JuicyTPA tpalanguage command",
                channelAliases(channel.getAliases(), taken));
    }

    /**
     * Registers a top-level root with the aliases it can claim, then the namespaced variant of the label
     * and of each claimed alias. Nothing is registered if the label itself is taken.
     */
    private void registerRoot(Commands registrar, Function<String, LiteralArgumentBuilder<CommandSourceStack>> nodes,
                              String label, String description, List<String> aliases) {
        // When the label is held elsewhere, the method returns before any alias is examined, so
        // none of the aliases or "jtpa:" variants are registered. Those aliases still remain in
        // taken.
        if (!claimLabel(label)) {
            return;
        }
        // Each alias is checked separately; one that another command already holds is dropped with
        // its own warning while the rest go ahead.
        List<String> free = new ArrayList<>();
        for (String alias : aliases) {
            if (claimLabel(alias)) {
                free.add(alias);
            }
        }
        // The node is built from the plain label, and only the accepted aliases are passed to the
        // registrar.
        registrar.register(nodes.apply(label).build(), description, free);
        // Each namespaced variant is a separate node whose literal is the full prefixed string,
        // built by calling the factory again, and it gets no aliases of its own.
        registerNamespaced(registrar, nodes, label, description);
        for (String alias : free) {
            registerNamespaced(registrar, nodes, alias, description);
        }
    }

    /** Registers {@code jtpa:<label>} if that label is still free. */
    private void registerNamespaced(Commands registrar,
                                    Function<String, LiteralArgumentBuilder<CommandSourceStack>> nodes,
                                    String label, String description) {
        // For label "tpav" this yields "jtpa:tpav", which is checked against the command map on
        // its own.
        String namespaced = NAMESPACE + ":" + label;
        if (!claimLabel(namespaced)) {
            return;
        }
        registrar.register(nodes.apply(namespaced).build(), description, List.of());
    }

    /**
     * Returns {@code true} when the label is free in the command map or already belongs to this plugin;
     * otherwise logs a warning and returns {@code false}.
     */
    private boolean claimLabel(String label) {
        // A null lookup means nothing holds the label, so it can be claimed.
        Command existing = Bukkit.getCommandMap().getCommand(label);
        if (existing == null) {
            return true;
        }
        // A PluginCommand owned by this plugin counts as free, so a label this plugin already
        // holds is used again without a warning.
        if (existing instanceof PluginCommand pluginCommand
                && pluginCommand.getPlugin().equals(plugin)) {
            return true;
        }
        // Produces a warning such as "Command label '/tpa' is already registered by the plugin
        // 'Other'; skipping JuicyTPA's '/tpa' root."; aliases and namespaced labels use the same
        // wording.
        logger.warning("Command label '/" + label + "' is already registered by " + describe(existing)
                + "; skipping JuicyTPA's '/" + label + "' root.");
        return false;
    }

    /** Describes the owner of a conflicting command for the warning log. */
    private String describe(Command existing) {
        // Only PluginCommand exposes an owning plugin; any other kind of command is reported
        // generically.
        if (existing instanceof PluginCommand pluginCommand) {
            return "the plugin '" + pluginCommand.getPlugin().getName() + "'";
        }
        return "another command source";
    }

    private PluginConfig.Commands channel() {
        // The config is read on every call instead of being cached, so each registration pass sees
        // the commands section as it is when that pass runs.
        return pluginConfig.getCommands();
    }

    /** Trims and lower-cases the configured aliases, keeping only non-empty ones not yet used under the hub. */
    private List<String> hubAliases(List<String> configured, Set<String> used) {
        List<String> accepted = new ArrayList<>();
        for (String raw : configured) {
            // Normalization turns "  TP " into "tp". Locale.ROOT keeps lower-casing the same
            // whatever the server's default locale is.
            String alias = raw.trim().toLowerCase(Locale.ROOT);
            // used.add both tests and reserves in one step, so an alias repeated in the same list
            // is kept once: ["TP", "tp"] yields ["tp"]. Blank entries are skipped without
            // reserving anything.
            if (!alias.isEmpty() && used.add(alias)) {
                accepted.add(alias);
            }
        }
        return accepted;
    }

    /** Trims and lower-cases the configured aliases, keeping only non-empty ones not yet taken by another root. */
    private List<String> channelAliases(List<String> configured, Set<String> taken) {
        List<String> accepted = new ArrayList<>();
        for (String raw : configured) {
            // Same normalization as hubAliases, but checked against the standalone set, so an
            // alias refused under the hub can still be accepted as a top-level alias.
            String alias = raw.trim().toLowerCase(Locale.ROOT);
            // Passing this filter only means the name was not taken in this pass; registerRoot may
            // still drop it if the command map already holds it.
            if (!alias.isEmpty() && taken.add(alias)) {
                accepted.add(alias);
            }
        }
        return accepted;
    }
}
