/*
 * Sends parsed messages to a command sender, as chat for any sender or as an action bar for
 * players only. Each send first merges the link-button placeholders from the sender's language
 * bundle with the caller's placeholders, then hands both to the shared MessageParser. Only the
 * link buttons are language-specific here; the raw text is used exactly as the caller passes it.
 */
package com.syvolor.juicytpa.message;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Messenger {

    private final MessageParser messageParser;
    private final MessageBundles bundles;

    public Messenger(MessageParser messageParser, MessageBundles bundles) {
        this.messageParser = messageParser;
        this.bundles = bundles;
    }

    public void send(CommandSender sender, String rawMessage, Map<String, String> stringPlaceholders) {

        // A null sender and a null or empty message are dropped silently.
        if (sender == null || rawMessage == null || rawMessage.isEmpty()) return;

        sender.sendMessage(messageParser.parse(rawMessage, withLinks(sender, stringPlaceholders)));
    }

    public void send(CommandSender sender, String rawMessage) {
        send(sender, rawMessage, Map.of());
    }

    public void sendActionBar(CommandSender sender, String rawMessage, Map<String, String> stringPlaceholders) {
        // Non-player senders such as the console get nothing here; there is no fallback to chat.
        if (!(sender instanceof Player player)) return;
        if (rawMessage == null || rawMessage.isEmpty()) return;

        player.sendActionBar(messageParser.parse(rawMessage, withLinks(sender, stringPlaceholders)));
    }

    /** Adds the link-button placeholders; caller-supplied tags win on key collisions. */
    private Map<String, String> withLinks(CommandSender sender, Map<String, String> tags) {
        // Caller tags are added after the buttons, so a caller key "{github}" replaces that
        // button. A key "github" without braces is stored separately, and which value
        // MessageParser applies then depends on map order.
        Map<String, String> merged = new HashMap<>(PluginLinks.buttons(bundles.configFor(sender)));
        // A null placeholder map is allowed and leaves only the link buttons.
        if (tags != null) merged.putAll(tags);
        return merged;
    }
}
