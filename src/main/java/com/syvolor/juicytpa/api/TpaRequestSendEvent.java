/*
 * A cancellable event fired before a request is sent. A listener can stop the send and may supply
 * a message to show in its place. It keeps its own static handler list, as every event class does.
 */
package com.syvolor.juicytpa.api;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Fired before a TPA request is sent. Can be cancelled.
 */
public class TpaRequestSendEvent extends TpaRequestEvent implements Cancellable {

    /**
     * Bukkit registers listeners through the static getHandlerList, so it and getHandlers share
     * this list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private boolean cancelled;
    /**
     * Null unless a listener supplies one.
     */
    private Component denyMessage;

    public TpaRequestSendEvent(TpaRequest request, Player sender, Player receiver) {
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
