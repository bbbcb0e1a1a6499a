package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.config.PluginConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.LongSupplier;

import org.bukkit.entity.Player;

/**
 * Per-player tpa send cooldown. The meta key / default-duration knobs live
 * in {@code tpa.cooldown} (see {@link PluginConfig.Cooldown}); this class
 * enforces the remaining time against an in-memory last-send map, using an
 * injected clock and meta reader.
 */
public final class TpaCooldowns {

    private final PluginConfig pluginConfig;
    private final LongSupplier clock;
    private final BiFunction<Player, String, String> metaReader;
    /**
     * Entries are only put by record and never removed here, so the last send time survives until
     * it is overwritten.
     */
    private final Map<UUID, Long> lastSent = new HashMap<>();

    public TpaCooldowns(PluginConfig pluginConfig, LongSupplier clock,
                        BiFunction<Player, String, String> metaReader) {
        this.pluginConfig = pluginConfig;
        this.clock = clock;
        this.metaReader = metaReader;
    }

    /** Remaining cooldown in ms, or 0 when the sender may send now. */
    public long remaining(Player sender) {
        PluginConfig.Cooldown cooldown = pluginConfig.getTpa().getCooldown();
        if (!cooldown.isEnabled()) {
            return 0;
        }
        // Per-player meta can override the default. Zero or negative seconds turns the cooldown
        // off for that player.
        int seconds = secondsFor(sender, cooldown);
        if (seconds <= 0) {
            return 0;
        }
        Long last = lastSent.get(sender.getUniqueId());
        if (last == null) {
            return 0;
        }
        // Example: last 10_000 ms, 30 s, clock 25_000 ms gives 10_000 + 30_000 - 25_000 = 15_000
        // ms left. The 1000L multiplier keeps the arithmetic in long.
        return Math.max(0, last + seconds * 1000L - clock.getAsLong());
    }

    /** Records a just-sent request to start the sender's cooldown. */
    public void record(Player sender) {
        // This does not check remaining, so the caller decides whether a send was allowed before
        // recording it.
        lastSent.put(sender.getUniqueId(), clock.getAsLong());
    }

    private int secondsFor(Player sender, PluginConfig.Cooldown cooldown) {
        String raw = metaReader.apply(sender, cooldown.getMetaKey());
        if (raw == null) {
            return cooldown.getDefaultSeconds();
        }
        try {
            // Surrounding whitespace is ignored, so " 15 " gives 15. Anything unparsable falls
            // back to the configured default.
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException bad) {
            return cooldown.getDefaultSeconds();
        }
    }
}
