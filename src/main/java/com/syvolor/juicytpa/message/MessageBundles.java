/*
 * Chooses which MessagesConfig a command sender gets and loads non-English bundles from the
 * language directory on first use. The order is the player's pin, then the configured default
 * language (or the client locale), then English. Console and other non-player senders, unsupported
 * codes and instances without a language directory get English. Bundles are read from
 * langDir/<code>.yml, which is first seeded from the jar or created empty if missing. Results stay
 * in a concurrent cache until reload clears it along with the set of already-warned default
 * values.
 */
package com.syvolor.juicytpa.message;

import com.syvolor.juicytpa.core.Reloadable;
import com.syvolor.juicytpa.libs.okaeri.configs.ConfigManager;
import com.syvolor.juicytpa.libs.okaeri.configs.exception.OkaeriException;
import com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.YamlBukkitConfigurer;
import com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes.SerdesBukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Per-language message bundles, loaded lazily from the language directory; English is the fallback. */
public final class MessageBundles implements Reloadable {

    private final MessagesConfig english;
    private final Function<UUID, String> pinLookup;
    private final File langDir;
    private final Logger logger;
    private final Supplier<String> defaultLanguage;
    /**
     * Maps a language code to its loaded bundle. It also holds the English instance when a load
     * failed, so a broken file is not read again until reload.
     */
    private final Map<String, MessagesConfig> cache = new ConcurrentHashMap<>();
    /**
     * Holds the configured default values already reported as unknown, so each distinct bad value
     * is logged once per reload cycle.
     */
    private final Set<String> warnedBadDefaults = ConcurrentHashMap.newKeySet();

    /** Resource-less form: English only, no pins. */
    public MessageBundles(MessagesConfig english) {
        // In this form pinLookup always gives null and langDir is null, so configForCode, and with
        // it every sender, resolves to English.
        this(english, uuid -> null, null, Logger.getLogger(MessageBundles.class.getName()), () -> "auto");
    }

    public MessageBundles(MessagesConfig english, Function<UUID, String> pinLookup, File langDir, Logger logger,
                          Supplier<String> defaultLanguage) {
        this.english = english;
        this.pinLookup = pinLookup;
        this.langDir = langDir;
        this.logger = logger;
        this.defaultLanguage = defaultLanguage;
    }

    public MessagesConfig english() {
        return english;
    }

    /** Priority: language-pin → default-language (auto = client locale) → English. Non-players get English. */
    public MessagesConfig configFor(CommandSender sender) {
        if (sender instanceof Player player) {
            // A pin goes straight to configForCode and takes precedence over the default language.
            // An unsupported pin therefore yields English rather than falling through to the
            // default language.
            String pin = pinLookup.apply(player.getUniqueId());
            if (pin != null) return configForCode(pin);
            return configForCode(resolveDefault(player));
        }
        return english;
    }

    private String resolveDefault(Player player) {
        String configured = defaultLanguage.get();
        // Null, blank or "auto" in any letter case and with surrounding whitespace selects the
        // client locale; for example " Auto " strips to "Auto" and matches ignoring case.
        if (configured == null || configured.isBlank() || "auto".equalsIgnoreCase(configured.strip())) {
            return clientCode(player);
        }
        Optional<String> match = TpaLanguages.matches(configured);
        if (match.isPresent()) return match.get();
        // Set.add returns false for a value already present, so a persistent bad value such as
        // "xx" warns once and then silently falls back to the client locale.
        if (warnedBadDefaults.add(configured)) {
            logger.log(Level.WARNING, "Unknown default-language '" + configured + "'; falling back to auto");
        }
        return clientCode(player);
    }

    private static String clientCode(Player player) {
        Locale locale = player.locale();
        // A player without a locale gets the English code; otherwise the locale's language tag is
        // passed through TpaLanguages.normalize before the support check in configForCode.
        return locale == null ? TpaLanguages.ENGLISH : TpaLanguages.normalize(locale.toLanguageTag());
    }

    public MessagesConfig configForCode(String code) {
        // English, unsupported codes and a missing language directory return the in-memory English
        // bundle without touching the cache or the disk.
        if (!TpaLanguages.isSupported(code) || TpaLanguages.ENGLISH.equals(code) || langDir == null) return english;
        // ConcurrentHashMap.computeIfAbsent runs load once per absent code. Concurrent first
        // requests for the same code wait for that load instead of each reading the file, and
        // whatever load returns, even the English fallback, is cached.
        return cache.computeIfAbsent(code, this::load);
    }

    @Override
    public void reload() {
        // drop cached bundles so language files are read again on next use
        cache.clear();
        // Clearing this set lets a still-unknown default value be logged again after a reload.
        warnedBadDefaults.clear();
    }

    private MessagesConfig load(String code) {
        File file = new File(langDir, code + ".yml");
        // Seeding runs first so the file normally exists; if seeding failed, opening the stream
        // throws and the catch below returns English.
        seed(code, file);
        try {
            return ConfigManager.create(MessagesConfig.class, it -> {
                it.withConfigurer(new YamlBukkitConfigurer(), new SerdesBukkit());
                it.withBindFile(file);
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    it.load(in);
                } catch (IOException ex) {
                    // The IOException is wrapped so it surfaces as an OkaeriException, which the
                    // outer catch turns into the English fallback.
                    throw new OkaeriException("failed #load using file " + file, ex);
                }
            });
        } catch (Exception e) {
            // Any failure, including malformed YAML, logs a warning and yields English;
            // computeIfAbsent then caches that English bundle for this code until reload.
            logger.log(Level.WARNING, "Falling back to English; could not load lang/" + code + ".yml", e);
            return english;
        }
    }

    /** Seeds a missing language file: copied from the bundle when bundled, created empty otherwise. */
    private void seed(String code, File file) {
        // An existing file, even an empty one, is never overwritten, so edits on disk survive; the
        // bundled copy only fills in files that are absent.
        if (file.exists()) return;
        try {
            // The parent is the language directory; createDirectories does nothing when it already
            // exists.
            Files.createDirectories(file.getParentFile().toPath());
            try (InputStream bundled = resource("lang/" + code + ".yml")) {
                if (bundled == null) {
                    // With no bundled resource for this code, an empty file is created so the load
                    // that follows has a file to read.
                    Files.createFile(file.toPath());
                } else {
                    Files.copy(bundled, file.toPath());
                }
            }
        } catch (IOException e) {
            // Seeding failures are only logged; load then hits the missing file and falls back to
            // English.
            logger.log(Level.WARNING, "Could not seed lang/" + code + ".yml; English fallback applies", e);
        }
    }

    private static InputStream resource(String path) {
        // Looks the path up through this class's class loader; getResourceAsStream returns null
        // when no such resource exists, which seed treats as "not bundled".
        return MessageBundles.class.getClassLoader().getResourceAsStream(path);
    }
}
