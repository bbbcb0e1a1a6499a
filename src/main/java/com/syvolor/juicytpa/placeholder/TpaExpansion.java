/*
 * Answers placeholder requests under the jtpa identifier. onRequest tries the sent counter, then
 * the received counter, then mode, then pending, and returns null for anything else. Bare forms
 * use the requesting player and yield null when there is none. Suffixed forms treat the suffix as
 * a player name and resolve it through the injected resolver. Mode names are localized for the
 * viewer through the message bundles, while the mode itself comes from the mode store for the
 * named owner.
 */
package com.syvolor.juicytpa.placeholder;

import com.syvolor.juicytpa.message.MessageBundles;
import com.syvolor.juicytpa.message.MessagesConfig;
import com.syvolor.juicytpa.tpa.TpaModeStore;
import com.syvolor.juicytpa.tpa.TpaService;
import com.syvolor.juicytpa.tpa.TpaUsageTracker;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * PlaceholderAPI expansion for JuicyTPA.
 *
 * <ul>
 *   <li>{@code %jtpa_sent%} / {@code %jtpa_sent_<player>%} / {@code %jtpa_sent_global%}</li>
 *   <li>{@code %jtpa_received%} / {@code %jtpa_received_<player>%} / {@code %jtpa_received_global%}</li>
 *   <li>{@code %jtpa_mode%} / {@code %jtpa_mode_<player>%}</li>
 *   <li>{@code %jtpa_pending%} — most-recently-received pending sender's
 *       name, or {@code ---} if none.</li>
 * </ul>
 */
public final class TpaExpansion extends PlaceholderExpansion {

    public static final String IDENTIFIER = "jtpa";

    /**
     * These sub-keys are matched against params; a suffix after "_" is either "global" or a player
     * name.
     */
    public static final String SENT = "sent";
    public static final String RECEIVED = "received";
    public static final String MODE = "mode";
    public static final String PENDING = "pending";

    public static final String GLOBAL = "global";
    public static final String NO_PENDING = "---";

    private final TpaUsageTracker tracker;
    private final TpaModeStore modes;
    private final TpaService service;
    private final JavaPlugin plugin;
    private final MessageBundles bundles;
    /**
     * Turns a typed player name into the UUID passed to the counters and the mode store.
     */
    private final Function<String, UUID> nameResolver;

    public TpaExpansion(TpaUsageTracker tracker, TpaModeStore modes, TpaService service,
                         JavaPlugin plugin, MessageBundles bundles,
                         Function<String, UUID> nameResolver) {
        this.tracker = tracker;
        this.modes = modes;
        this.service = service;
        this.plugin = plugin;
        this.bundles = bundles;
        this.nameResolver = nameResolver;
    }

    @Override public String getIdentifier() { return IDENTIFIER; }

    @Override
    public String getAuthor() {
        // PluginMeta.getAuthors() returns a List<String>; use the first one,
        // falling back to the plugin name if empty.
        var authors = plugin.getPluginMeta().getAuthors();
        return authors.isEmpty() ? plugin.getName() : authors.getFirst();
    }
    @Override public String getVersion() { return plugin.getPluginMeta().getVersion(); }
    @Override public String getRequiredPlugin() { return plugin.getName(); }

    @Override
    public List<String> getPlaceholders() {
        return List.of(
                "%jtpa_sent%",
                "%jtpa_sent_<player>%",
                "%jtpa_sent_global%",
                "%jtpa_received%",
                "%jtpa_received_<player>%",
                "%jtpa_received_global%",
                "%jtpa_mode%",
                "%jtpa_mode_<player>%",
                "%jtpa_pending%");
    }

    /** Returns null for unknown placeholders. */
    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // Both global totals are read on every request, even for mode or pending, because they are
        // passed in as int arguments.
        String sent = counterFor(player, SENT, params,
                tracker::playerSent, tracker.globalSent());
        if (sent != null) return sent;
        String received = counterFor(player, RECEIVED, params,
                tracker::playerReceived, tracker.globalReceived());
        if (received != null) return received;

        if (MODE.equals(params)) {
            return player == null ? null : modeName(player, player.getUniqueId());
        }
        // For "mode_Steve" the substring starts at index 5 and gives "Steve"; a bare "mode_"
        // leaves an empty name and returns null.
        if (params.startsWith(MODE + "_")) {
            String name = params.substring(MODE.length() + 1);
            if (name.isEmpty()) return null;
            UUID target = nameResolver.apply(name);
            return modeName(player, target);
        }

        if (PENDING.equals(params)) {
            if (player == null) return null;
            // An empty Optional is shown as NO_PENDING.
            return service.latestPendingSender(player.getUniqueId()).orElse(NO_PENDING);
        }

        return null;
    }

    /**
     * Names are localized for the player who reads the placeholder, while the
     * mode belongs to the player named in the placeholder.
     */
    private String modeName(OfflinePlayer viewer, UUID owner) {
        // getPlayer is non-null only for an online viewer, so offline or absent viewers get the
        // English bundle.
        MessagesConfig messages = viewer != null && viewer.getPlayer() != null
                ? bundles.configFor(viewer.getPlayer())
                : bundles.english();
        return messages.getTpa().modeName(modes.mode(owner));
    }

    /**
     * Returns the formatted count for {@code key}, {@code key_global} or
     * {@code key_<player>}; {@code null} when {@code params} does not match.
     */
    private String counterFor(OfflinePlayer viewer, String key, String params,
                               ToIntFunction<UUID> playerCounter,
                               int globalCount) {
        // A bare key needs a requesting player to count for, so it returns null without one.
        if (key.equals(params)) {
            return viewer == null ? null
                    : String.valueOf(playerCounter.applyAsInt(viewer.getUniqueId()));
        }
        // This check runs before the player-name branch, so "sent_global" always gives the global
        // count and is never looked up as a player named global.
        if ((key + "_" + GLOBAL).equals(params)) {
            return String.valueOf(globalCount);
        }
        if (params.startsWith(key + "_")) {
            // For "received_Alex", key length 8 plus 1 gives index 9, so the name is "Alex".
            String name = params.substring(key.length() + 1);
            if (name.isEmpty()) return null;
            UUID target = nameResolver.apply(name);
            return String.valueOf(playerCounter.applyAsInt(target));
        }
        return null;
    }
}
