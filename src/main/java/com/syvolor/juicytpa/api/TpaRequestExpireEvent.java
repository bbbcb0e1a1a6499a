/*
 * A notification event fired when a pending request expires; it cannot be cancelled.
 */
package com.syvolor.juicytpa.api;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired when a pending request expires.
 */
public class TpaRequestExpireEvent extends TpaRequestEvent {

    /**
     * Both accessors return this one list, as Bukkit's listener registration requires for each
     * event class.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    public TpaRequestExpireEvent(TpaRequest request, Player sender, Player receiver) {
        super(request, sender, receiver);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
