/*
 * Holds four fixed link targets and builds, for one messages bundle, a map from brace-wrapped
 * tokens to that bundle's link-button text. Messenger merges this map into every message's
 * placeholders, so the button wording follows the sender's language while the URLs stay the same.
 */
package com.syvolor.juicytpa.message;

import java.util.HashMap;
import java.util.Map;

/** Plugin link targets and their pre-resolved {link} button placeholders. */
public final class PluginLinks {

    public static final String MODRINTH_URL = "https://links.example/modrinth";
    public static final String GITHUB_URL = "https://links.example/github";
    public static final String DISCORD_URL = "https://links.example/discord";
    public static final String DONATE_URL = "https://links.example/donate";

    private PluginLinks() {}

    /** Pre-resolved {link} buttons derived from one bundle's link-* copy. */
    public static Map<String, String> buttons(MessagesConfig messages) {
        MessagesConfig.Core core = messages.getCore();
        Map<String, String> buttons = new HashMap<>();
        // Each "{url}" in the bundle's link text is replaced with the matching URL; text without
        // "{url}" is used unchanged. Keys already carry braces, so MessageParser uses them without
        // wrapping.
        buttons.put("{modrinth}", core.getLinkModrinth().replace("{url}", MODRINTH_URL));
        buttons.put("{github}", core.getLinkGithub().replace("{url}", GITHUB_URL));
        buttons.put("{discord}", core.getLinkDiscord().replace("{url}", DISCORD_URL));
        buttons.put("{donate}", core.getLinkDonate().replace("{url}", DONATE_URL));
        return buttons;
    }
}
