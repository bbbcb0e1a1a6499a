// Stand-in for the Paper server (host program), written for this project: command registrar, command map and dispatch.
package standin.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/** One dispatcher for all commands; each label belongs to the plug-in that registered (or took) it. */
final class BrigadierCommands implements Commands, CommandMap {
    private record Source(CommandSender sender) implements CommandSourceStack {
        @Override
        public CommandSender getSender() { return sender; }
    }

    private final StandInServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, Plugin> owners = new ConcurrentHashMap<>();
    private volatile Plugin registering;

    BrigadierCommands(StandInServer server) {
        this.server = server;
    }

    /** The plug-in whose registrations follow. */
    void registeringFor(Plugin plugin) {
        registering = plugin;
    }

    /** Marks a label as another plug-in's command (the --taken option). */
    void take(String label, Plugin other) {
        owners.put(label, other);
    }

    @Override
    public Set<String> register(LiteralCommandNode<CommandSourceStack> node, String description,
                                Collection<String> aliases) {
        Set<String> labels = new LinkedHashSet<>();
        if (claim(node.getLiteral())) {
            dispatcher.getRoot().addChild(node);
            labels.add(node.getLiteral());
        }
        for (String alias : aliases == null ? List.<String>of() : aliases) {
            if (!claim(alias)) continue;
            LiteralCommandNode<CommandSourceStack> copy =
                    new LiteralCommandNode<>(alias, node.getCommand(), node.getRequirement());
            node.getChildren().forEach(copy::addChild);
            dispatcher.getRoot().addChild(copy);
            labels.add(alias);
        }
        return labels;
    }

    private boolean claim(String label) {
        Plugin owner = owners.putIfAbsent(label, registering);
        return owner == null || owner == registering;
    }

    @Override
    public Command getCommand(String label) {
        Plugin owner = label == null ? null : owners.get(label);
        return owner == null ? null : new PluginCommand(label, owner);
    }

    /** Runs a command line (without the slash) as the sender. */
    void execute(CommandSender sender, String line) {
        try {
            dispatcher.execute(line, new Source(sender));
        } catch (CommandSyntaxException e) {
            sender.sendMessage(e.getMessage());
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Command exception: /" + line, t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** Completions for a partial command line (without the slash). */
    List<String> suggest(CommandSender sender, String partial) {
        return dispatcher.suggest(partial, new Source(sender));
    }
}
