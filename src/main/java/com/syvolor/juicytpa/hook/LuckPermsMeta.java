/*
 * Reads one LuckPerms meta value for a player and returns null when LuckPerms is not enabled, the
 * user is not loaded, the key has no value, or the lookup throws.
 */
package com.syvolor.juicytpa.hook;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class LuckPermsMeta {

    private LuckPermsMeta() {
    }

    public static String meta(Player player, String key) {
        if (!Bukkit.getPluginManager().isPluginEnabled("LuckPerms")) {
            return null;
        }
        try {
            return Reader.read(player, key);
        } catch (Exception | LinkageError e) {
            Bukkit.getLogger().warning("LuckPerms meta lookup failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Every LuckPerms type is referenced only here, so those classes are loaded only when read
     * runs, after the enabled check in meta.
     */
    private static final class Reader {

        private static String read(Player player, String key) {
            LuckPerms api = LuckPermsProvider.get();
            // getUser returns only users already loaded by LuckPerms, so a player who is not
            // loaded gives null.
            User user = api.getUserManager().getUser(player.getUniqueId());
            if (user == null) {
                return null;
            }
            return user.getCachedData().getMetaData().getMetaValue(key);
        }
    }
}
