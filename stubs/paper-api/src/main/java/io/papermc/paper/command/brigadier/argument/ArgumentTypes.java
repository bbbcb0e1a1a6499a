// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package io.papermc.paper.command.brigadier.argument;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ArgumentTypes {
    private ArgumentTypes() {
    }

    /** A player name or one of the selectors @a, @r, @s, @p. */
    public static ArgumentType<PlayerSelectorArgumentResolver> players() {
        return reader -> {
            // Reads one bare word, so a selector with filters such as @a[limit=1] falls to the
            // name match and finds nobody, unlike Paper, which parses selector arguments.
            String token = reader.readUnquotedString();
            if (token.isEmpty()) throw new CommandSyntaxException("Expected a player name or selector");
            return source -> {
                List<Player> online = new ArrayList<>(Bukkit.getOnlinePlayers());
                List<Player> found = switch (token) {
                    case "@a" -> online;
                    case "@r" -> online.isEmpty() ? List.of()
                            : List.of(online.get(ThreadLocalRandom.current().nextInt(online.size())));
                    case "@s", "@p" -> source.getSender() instanceof Player self ? List.of(self)
                            : online.stream().limit("@p".equals(token) ? 1 : 0).toList();
                    default -> online.stream().filter(p -> p.getName().equalsIgnoreCase(token)).toList();
                };
                if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
                return found;
            };
        };
    }
}
