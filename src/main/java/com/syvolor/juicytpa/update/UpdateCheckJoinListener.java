/*
 * Bukkit listener that, on each player join, asks the update service for a pending update and, if
 * one is present, passes the joining player and that update to the notifier; otherwise nothing
 * happens.
 */
package com.syvolor.juicytpa.update;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Tells a joining player about a pending update; the notifier checks their permission.
 */
public final class UpdateCheckJoinListener implements Listener {

    private final UpdateCheckService service;
    private final UpdateCheckNotifier notifier;

    public UpdateCheckJoinListener(UpdateCheckService service, UpdateCheckNotifier notifier) {
        this.service = service;
        this.notifier = notifier;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        service.pendingUpdate().ifPresent(update -> notifier.notifyPlayer(event.getPlayer(), update));
    }
}
