// Stand-in for the Paper server (host program), written for this project: a joined player that prints what it receives.
package standin.server;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** One join of a player: chat, action bar, sounds and teleports print as "[name] ...". */
final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final Locale locale;
    private volatile Location location;

    /** Runs the task on the main thread next tick if still online, else the retired runnable; null when offline. */
    private final EntityScheduler scheduler = new EntityScheduler() {
        @Override
        public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
            if (!isOnline()) return null;
            return server.scheduling().schedule(plugin, t -> {
                if (isOnline()) task.accept(t);
                else if (retired != null) retired.run();
            }, 1);
        }
    };

    StandInPlayer(StandInServer server, String name, Locale locale, Location location) {
        this.server = server;
        this.name = name;
        this.id = StandInServer.offlineId(name);
        this.locale = locale;
        this.location = location;
    }

    boolean isOnline() {
        return server.isOnline(this);
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public Player getPlayer() { return isOnline() ? this : null; }

    @Override
    public Locale locale() { return locale; }

    @Override
    public Location getLocation() { return location; }

    @Override
    public EntityScheduler getScheduler() { return scheduler; }

    @Override
    public boolean hasPermission(String permission) {
        // Permissions come only from the server's op and perm tables and the plugin.yml defaults,
        // not from attachments or a permissions plug-in as on Paper.
        return server.hasPermission(name, permission);
    }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location target) {
        if (!isOnline()) return CompletableFuture.completedFuture(false);
        // No PlayerTeleportEvent is fired and no world is checked, unlike Paper; the location is
        // simply replaced and printed.
        location = target;
        server.print("[" + name + "] (teleport) " + target.x() + " " + target.y() + " " + target.z());
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public void sendMessage(String message) {
        server.printLines("[" + name + "]", message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(TextRenderer.render(message));
    }

    @Override
    public void sendActionBar(Component message) {
        server.printLines("[" + name + "] (actionbar)", TextRenderer.render(message));
    }

    @Override
    public void playSound(Sound sound) {
        server.print("[" + name + "] (sound) " + sound.name().asString() + " " + sound.pitch() + " " + sound.volume());
    }

    @Override
    public String toString() {
        return "StandInPlayer{" + name + "}";
    }
}
