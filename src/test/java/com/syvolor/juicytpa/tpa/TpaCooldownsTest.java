/*
 * Checks TpaCooldowns against a clock the test sets by hand and a meta lookup backed by a map:
 * record stamps a player's send time, and remaining gives the milliseconds left, taking the length
 * from the juicytpa-cooldown meta or from the config default of 15 s.
 */
package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.config.PluginConfig;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** TpaCooldowns with a hand-moved clock and a map for the LuckPerms meta. */
class TpaCooldownsTest {

    private final AtomicLong now = new AtomicLong();
    private final PluginConfig config = new PluginConfig();
    private final PluginConfig.Cooldown settings = config.getTpa().getCooldown();
    private final Map<UUID, String> meta = new HashMap<>();
    /**
     * The lookup answers only the juicytpa-cooldown key; any other key gives null.
     */
    private final TpaCooldowns cooldowns = new TpaCooldowns(config, now::get,
            (player, key) -> key.equals("juicytpa-cooldown") ? meta.get(player.getUniqueId()) : null);
    private final Player alice = player();
    private final Player bob = player();

    private static Player player() {
        UUID id = UUID.randomUUID();
        // The proxy answers getUniqueId with its fixed id and returns null for every other method.
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> method.getName().equals("getUniqueId") ? id : null);
    }

    @Test
    void secondsComeFromMetaOrElseTheDefaultAndCountDown() {
        // Spaces around the number are accepted: recorded at 0 and asked at 1 000, b gets 5 000 −
        // 1 000 = 4 000 ms.
        meta.put(bob.getUniqueId(), " 5 ");
        assertEquals(0, cooldowns.remaining(alice));
        cooldowns.record(alice);
        cooldowns.record(bob);
        now.set(1_000);
        assertEquals(14_000, cooldowns.remaining(alice));
        assertEquals(4_000, cooldowns.remaining(bob));
        meta.put(bob.getUniqueId(), "5s");
        // A meta value that is not a plain number falls back to the default, and the meta is read
        // when remaining is asked, not when record ran.
        assertEquals(14_000, cooldowns.remaining(bob));
        now.set(10_000);
        assertEquals(5_000, cooldowns.remaining(alice));
        now.set(15_000);
        assertEquals(0, cooldowns.remaining(alice));
    }

    @Test
    void zeroNegativeOrDisabledMeansNoCooldown() {
        cooldowns.record(alice);
        cooldowns.record(bob);
        // Zero or a negative meta means no cooldown rather than the default.
        meta.put(alice.getUniqueId(), "0");
        meta.put(bob.getUniqueId(), "-3");
        assertEquals(0, cooldowns.remaining(alice));
        assertEquals(0, cooldowns.remaining(bob));
        meta.clear();
        settings.setDefaultSeconds(0);
        assertEquals(0, cooldowns.remaining(alice));
        settings.setDefaultSeconds(15);
        settings.setEnabled(false);
        assertEquals(0, cooldowns.remaining(alice));
        settings.setEnabled(true);
        assertEquals(15_000, cooldowns.remaining(alice));
    }
}
