package com.syvolor.juicytpa.api;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired when a request is removed by cancellation, a block, or an accept sweep.
 */
public class TpaRequestCancelEvent extends TpaRequestEvent {

    /**
     * This event has its own handler list, so cancel listeners never receive other request events.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Cause cause;

    public TpaRequestCancelEvent(TpaRequest request, Player sender, Player receiver, Cause cause) {
        super(request, sender, receiver);
        this.cause = cause;
    }

    /**
     * Why the request was removed.
     */
    public Cause getCause() {
        return cause;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Not cancellable, so the cause only tells listeners why the removal happened and cannot
     * prevent it.
     */
    public enum Cause {
        /** Sender cancelled the request. */
        CANCEL_COMMAND,
        /** Removed by an accept sweep. */
        ACCEPT_SWEEP,
        /** Receiver blocked the sender. */
        BLOCK
    }
}
