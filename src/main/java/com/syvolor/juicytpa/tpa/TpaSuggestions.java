package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaMode;
import com.syvolor.juicytpa.api.TpaRequest;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.tpa.selector.ValueSuggestions;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Tab-completion for juicyTPA: pending request partners where that matters, otherwise
 * online players other than the caller.
 */
public final class TpaSuggestions {

    private TpaSuggestions() {}

    /** Valid targets: {@code @r}, {@code @a} (tpall), online names. */
    public static List<String> suggestTargets(CommandSourceStack stack, String partial) {
        CommandSender sender = stack.getSender();
        // Non-player senders such as the console get an empty self name, so no online player is
        // filtered out for them.
        String self = sender instanceof Player p ? p.getName() : "";
        List<String> pool = new ArrayList<>(List.of("@r"));
        // "@r" is always offered, but "@a" only appears for senders holding the tpall permission.
        if (sender.hasPermission(Permissions.TPALL)) pool.add("@a");
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.getName().equals(self)) continue;
            pool.add(online.getName());
        }
        return ValueSuggestions.suggest(pool, partial);
    }

    /** All online players except the caller. */
    public static List<String> suggestNames(CommandSourceStack stack, String partial) {
        CommandSender sender = stack.getSender();
        String self = sender instanceof Player p ? p.getName() : "";
        List<String> pool = new ArrayList<>();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.getName().equals(self)) continue;
            pool.add(online.getName());
        }
        return ValueSuggestions.suggest(pool, partial);
    }

    /**
     * Names of players who currently have <em>a pending request to you</em>, newest entry first.
     * De-duplicated: if the same player has multiple pending requests we suggest them once.
     */
    public static List<String> suggestIncoming(TpaService tpa, CommandSourceStack stack, String partial) {
        CommandSender sender = stack.getSender();
        // Only players can have requests addressed to them, so any other sender gets no
        // suggestions.
        if (!(sender instanceof Player p)) return List.of();
        List<String> pool = new ArrayList<>();
        List<TpaRequest> incoming = tpa.incoming(p.getUniqueId());
        // Walking from the last entry gives newest-first order, and the contains check keeps only
        // a name's first, newest occurrence.
        for (int i = incoming.size() - 1; i >= 0; i--) {
            String name = incoming.get(i).senderName();
            if (!pool.contains(name)) pool.add(name);
        }
        return ValueSuggestions.suggest(pool, partial);
    }

    /** Names of players <em>you</em> have a pending request to, newest entry first. */
    public static List<String> suggestOutgoing(TpaService tpa, CommandSourceStack stack, String partial) {
        CommandSender sender = stack.getSender();
        if (!(sender instanceof Player p)) return List.of();
        List<String> pool = new ArrayList<>();
        List<TpaRequest> outgoing = tpa.outgoing(p.getUniqueId());
        // Same newest-first, one-per-name rule as incoming, keyed on the receiver instead of the
        // sender.
        for (int i = outgoing.size() - 1; i >= 0; i--) {
            String name = outgoing.get(i).receiverName();
            if (!pool.contains(name)) pool.add(name);
        }
        return ValueSuggestions.suggest(pool, partial);
    }

    public static List<String> suggestModes(String partial) {
        return ValueSuggestions.suggest(TpaMode.names(), partial);
    }
}
