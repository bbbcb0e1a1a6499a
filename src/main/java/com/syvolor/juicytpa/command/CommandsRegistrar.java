/*
 * Registers the plugin's command tree each time Paper's COMMANDS lifecycle event fires. The
 * handler normalises the configured aliases and builds a "juicytpa" hub literal whose children
 * come from the user, admin and TPA sub-registrars. It registers that hub with the aliases, then
 * registers namespaced copies of it with no aliases. Standalone TPA commands are attached
 * afterwards through registerStandalone, which receives the main hub builder and the same alias
 * list. Aliases are read only inside this handler, so a changed alias list has no effect until
 * commands are registered again.
 */
package com.syvolor.juicytpa.command;

import com.syvolor.juicytpa.command.admin.AdminCommandsRegistrar;
import com.syvolor.juicytpa.command.user.UserCommandsRegistrar;
import com.syvolor.juicytpa.command.user.help.HelpCommand;
import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.core.Bootstrap;
import com.syvolor.juicytpa.core.Reloader;
import com.syvolor.juicytpa.tpa.PlayerLanguage;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.tpa.command.TpaCommandsRegistrar;
import com.syvolor.juicytpa.update.UpdateCheckService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class CommandsRegistrar implements Bootstrap {

    private final LifecycleEventManager<Plugin> lifecycle;
    private final Reloader reloader;
    private final CommandContext commandContext;
    private final PluginMeta pluginMeta;
    private final PluginConfig pluginConfig;

    private final UpdateCheckService updateChecks;
    private final TpaService tpaService;
    private final PlayerLanguage playerLanguage;
    private final Plugin plugin;

    public CommandsRegistrar(
            LifecycleEventManager<Plugin> lifecycle,
            Reloader reloader,
            CommandContext commandContext,
            PluginMeta pluginMeta,
            PluginConfig pluginConfig,
            UpdateCheckService updateChecks,
            TpaService tpaService,
            PlayerLanguage playerLanguage,
            Plugin plugin) {
        this.lifecycle = lifecycle;
        this.reloader = reloader;
        this.commandContext = commandContext;
        this.pluginMeta = pluginMeta;
        this.pluginConfig = pluginConfig;
        this.updateChecks = updateChecks;
        this.tpaService = tpaService;
        this.playerLanguage = playerLanguage;
        this.plugin = plugin;
    }

    @Override
    public void register() {
        // One HelpCommand instance is built per event and shared by the main hub and every
        // namespaced hub.
        lifecycle.registerEventHandler(LifecycleEvents.COMMANDS, (ReloadableRegistrarEvent<Commands> event) -> {
            List<String> hubAliases = rootAliases();
            HelpCommand help = new HelpCommand(commandContext, pluginMeta.getVersion());

            // The builder is kept in a variable because registerStandalone needs the main hub, not
            // just its built node.
            LiteralArgumentBuilder<CommandSourceStack> mainHub = hub("juicytpa", help);
            event.registrar().register(mainHub.build(), "JuicyTPA commands", hubAliases);
            // hub() is called again for each label, so every namespaced tree is built from fresh
            // builders and sub-registrars. An empty alias list keeps these copies from claiming
            // aliases the main hub already owns.
            for (String label : namespacedHubLabels(hubAliases)) {
                event.registrar().register(hub(label, help).build(), "JuicyTPA commands", List.of());
            }

            new TpaCommandsRegistrar(
                    mainHub,
                    commandContext,
                    tpaService,
                    playerLanguage,
                    pluginConfig,
                    plugin,
                    plugin.getLogger(),
                    pluginMeta,
                    updateChecks,
                    reloader).registerStandalone(event.registrar(), hubAliases);
        });
    }

    /**
     * The permission check sits inside executes instead of a requires() predicate, so the bare
     * root stays usable by everyone. A sender without HELP gets the no-permission error with the
     * angry sound, and the command returns 0 for failure.
     */
    private LiteralArgumentBuilder<CommandSourceStack> hub(String label, HelpCommand help) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal(label);

        root.executes(context -> {
            if (!context.getSource().getSender().hasPermission(Permissions.HELP)) {
                commandContext.error(context.getSource(), m -> m.getCore().getNoPermission(), Map.of("permission", Permissions.HELP));
                return 0;
            }
            help.showHelp(context.getSource(), null);
            return 1;
        });

        // Each sub-registrar adds its children to this same root builder with then(), so all of
        // them must run before the caller builds the node.
        new UserCommandsRegistrar(root, commandContext, pluginMeta, updateChecks, help).register();
        new AdminCommandsRegistrar(root, commandContext, reloader, pluginConfig).register();
        new TpaCommandsRegistrar(
                root,
                commandContext,
                tpaService,
                playerLanguage,
                pluginConfig,
                plugin,
                plugin.getLogger(),
                pluginMeta,
                updateChecks,
                reloader).register();
        return root;
    }

    /**
     * The capacity is one more than the alias count to hold the extra namespaced "juicytpa" label.
     * With aliases ["jt"] the result is NAMESPACE:juicytpa then NAMESPACE:jt.
     */
    private List<String> namespacedHubLabels(List<String> hubAliases) {
        List<String> labels = new ArrayList<>(hubAliases.size() + 1);
        labels.add(TpaCommandsRegistrar.NAMESPACE + ":juicytpa");
        for (String alias : hubAliases) {
            labels.add(TpaCommandsRegistrar.NAMESPACE + ":" + alias);
        }
        return labels;
    }

    /**
     * Example: ["  JT ", "jt", "JuicyTPA", ""] is trimmed and lowercased to "jt", "jt",
     * "juicytpa", "". The filter drops the empty entry and the main label, so the hub never lists
     * itself as an alias. distinct then leaves ["jt"].
     */
    private List<String> rootAliases() {
        return pluginConfig.getAliases().stream()
                .map(String::trim)
                .map(alias -> alias.toLowerCase(Locale.ROOT))
                .filter(alias -> !alias.isEmpty() && !"juicytpa".equals(alias))
                .distinct()
                .toList();
    }
}
