/*
 * Turns a raw message string into an Adventure Component through a fixed chain: prefix, caller
 * placeholders, color tokens, PlaceholderAPI when that plugin is enabled, literal backslash-n
 * escapes, and finally MiniMessage. Because each substitution happens before the later passes,
 * inserted values may themselves carry color tokens, PlaceholderAPI placeholders or MiniMessage
 * tags, which are then processed. The prefix comes from the single MessagesConfig given at
 * construction, not from a per-language bundle.
 */
package com.syvolor.juicytpa.message;

import com.syvolor.juicytpa.config.PluginConfig;

import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;

public final class MessageParser {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private final PluginConfig pluginConfig;
    private final MessagesConfig messagesConfig;

    public MessageParser(PluginConfig pluginConfig, MessagesConfig messagesConfig) {
        this.pluginConfig = pluginConfig;
        this.messagesConfig = messagesConfig;
    }

    public Component parse(String rawString, Map<String, String> stringPlaceholders) {

        if (rawString == null || rawString.isEmpty()) {
            // A null or empty string gives an empty text component instead of reaching the
            // replacement chain.
            return Component.text("");
        }

        // The prefix is substituted before caller placeholders, so a placeholder value containing
        // "{prefix}" is left unexpanded.
        String text = rawString.replace("{prefix}", messagesConfig.getPrefix());

        if (stringPlaceholders != null && !stringPlaceholders.isEmpty()) {
            for (Map.Entry<String, String> entry : stringPlaceholders.entrySet()) {
                String key = entry.getKey();
                // Keys are brace-wrapped when needed, so "player" and "{player}" both replace
                // "{player}". Entries apply in map iteration order, so a value containing another
                // key's token may or may not be expanded.
                if (!key.startsWith("{") || !key.endsWith("}")) {
                    key = "{" + key + "}";
                }
                text = text.replace(key, entry.getValue());
            }
        }

        text = resolveColors(text);

        if (isPapiEnabled()) {
            // Placeholders are resolved with a null player, so they are not tied to the message's
            // receiver.
            text = PlaceholderAPI.setPlaceholders(null, text);
        }

        // Turns the two-character sequence backslash-n, as written in config text, into a real
        // newline before MiniMessage parses the text.
        text = text.replace("\\n", "\n");

        return MINI_MESSAGE.deserialize(text);
    }

    private String resolveColors(String text) {

        PluginConfig.Colors colors = pluginConfig.getColors();

        // Without a colors section, tokens such as "{brand}" stay in the text literally.
        if (colors == null) return text;

        // Replaces nine tokens with their configured color strings, for example "{error}" with the
        // error color. This runs before MiniMessage, so those strings are parsed as markup.
        return text.replace("{plain}", colors.getPlainColor()).replace("{brand}", colors.getBrandColor()).replace("{hl}", colors.getHighlightColor()).replace("{error}", colors.getErrorColor()).replace("{ac}", colors.getAcceptColor()).replace("{rc}", colors.getRejectColor()).replace("{sc}", colors.getSentColor()).replace("{lh}", colors.getLhColor()).replace("{wn}", colors.getWarnColor());
    }

    private boolean isPapiEnabled() {
        // Checked on every parse, so enabling or disabling PlaceholderAPI at runtime takes effect
        // on the next message.
        return Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
    }
}
