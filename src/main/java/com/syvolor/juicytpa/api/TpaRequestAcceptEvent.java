/*
 * A cancellable event fired before a request is accepted. A listener cancels by setting the flag
 * and may attach a message to show instead. Like every event class it keeps its own static handler
 * list.
 */
package com.syvolor.juicytpa.api;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Fired before a request is accepted. Can be cancelled.
 */
public class TpaRequestAcceptEvent extends TpaRequestEvent implements Cancellable {

    /**
     * Bukkit finds listeners through the static getHandlerList, so this list must be the one
     * getHandlers also returns.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private boolean cancelled;
    /**
     * Null unless a listener sets it.
     */
    private Component denyMessage;

    public TpaRequestAcceptEvent(TpaRequest request, Player sender, Player receiver) {
        super(request, sender, receiver);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    /**
     * Optional message used when the event is cancelled.
     */
    public Component getDenyMessage() {
        return denyMessage;
    }

    public void setDenyMessage(Component denyMessage) {
        this.denyMessage = denyMessage;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
