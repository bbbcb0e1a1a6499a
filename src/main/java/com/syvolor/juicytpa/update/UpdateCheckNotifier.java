/*
 * Sends the update-available message to online players holding the reload permission, each in the
 * message bundle chosen for that player. notifyAdmins walks every online player, and notifyPlayer
 * does all the filtering, so notifyPlayer can also be called for one player alone.
 */
package com.syvolor.juicytpa.update;

import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.message.MessageBundles;
import com.syvolor.juicytpa.message.Messenger;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class UpdateCheckNotifier {
    private final Messenger messenger;
    private final MessageBundles bundles;

    public UpdateCheckNotifier(final Messenger messenger, final MessageBundles bundles) {
        this.messenger = messenger;
        this.bundles = bundles;
    }

    public void notifyAdmins(final UpdateAvailable update) {
        for (final Player player : Bukkit.getOnlinePlayers()) {
            notifyPlayer(player, update);
        }
    }

    public void notifyPlayer(final Player player, final UpdateAvailable update) {
        // A null player or update is a silent no-op, and a player without the reload permission is
        // skipped.
        if (player == null || update == null || !player.hasPermission(Permissions.RELOAD)) {
            return;
        }
        // Map.of throws on null values, so every field of the update must be non-null. The keys
        // are the placeholder names the message template is filled with.
        final Map<String, String> tags = Map.of(
            "latest", update.latest(),
            "current", update.current(),
            "url", update.url(),
            "modrinth-url", update.modrinthUrl()
        );
        this.messenger.send(player, this.bundles.configFor(player).getCore().getUpdateAvailable(), tags);
    }
}
