/*
 * Builds and prints a startup banner for the console. lines returns a title line plus three link
 * lines, colored with legacy section-sign codes. print surrounds those lines with blank padding
 * and turns each into an Adventure Component passed to the caller's consumer.
 */
package com.syvolor.juicytpa.core;

import java.util.List;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class StartupBanner {

    /**
     * Number of blank lines sent both before and after the banner, so 2 gives four empty
     * components in total.
     */
    private static final int PADDING_LINES = 2;

    private static final String BRAND = "§a";

    private static final String MODRINTH_URL = "https://modrinth.example/project/tpa-plugin";
    private static final String DISCORD_URL  = "https://discord.example/invite/example";
    private static final String GITHUB_URL   = "https://github.example/example-dev/tpa-plugin";

    private StartupBanner() {
    }

    public static List<String> lines(String name, String version, boolean updateAvailable) {
        // For example, name X, version 1.0 and no update give §a§lX §8v1.0 §7enabled; with an
        // update, " §e(update available)" is appended.
        String title = BRAND + "§l" + name
                + " §8v" + version
                + " §7enabled"
                + (updateAvailable ? " §e(update available)" : "");

        return List.of(
                title,
                "§8» §7Modrinth: §f" + MODRINTH_URL,
                "§8» §7Discord: §f" + DISCORD_URL,
                "§8» §7GitHub: §f" + GITHUB_URL
        );
    }

    public static void print(Consumer<Component> console, String name, String version, boolean updateAvailable) {
        for (int i = 0; i < PADDING_LINES; i++) {
            console.accept(Component.empty());
        }
        for (String line : lines(name, version, updateAvailable)) {
            // legacySection reads the § codes as formatting, so they show as colors rather than
            // literal characters.
            console.accept(LegacyComponentSerializer.legacySection().deserialize(line));
        }
        for (int i = 0; i < PADDING_LINES; i++) {
            console.accept(Component.empty());
        }
    }
}
