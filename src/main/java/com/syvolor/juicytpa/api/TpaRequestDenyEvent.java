/*
 * A notification event fired when a pending request is denied; it cannot be cancelled.
 */
package com.syvolor.juicytpa.api;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired when a pending request is denied.
 */
public class TpaRequestDenyEvent extends TpaRequestEvent {

    /**
     * Returned by both getHandlers and the static getHandlerList, which Bukkit needs for every
     * event class.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    public TpaRequestDenyEvent(TpaRequest request, Player sender, Player receiver) {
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
