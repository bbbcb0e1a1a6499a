package com.syvolor.juicytpa.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Abstract base event for all TPA request lifecycle events.
 * Provides access to both the underlying {@link TpaRequest} data and the {@link Player}
 * references for sender and receiver.
 */
public abstract class TpaRequestEvent extends Event {

    /**
     * The base has no handler list of its own, so listeners must register for a concrete subclass;
     * each subclass keeps its own HandlerList.
     */
    private final TpaRequest request;
    private final Player sender;
    private final Player receiver;

    protected TpaRequestEvent(TpaRequest request, Player sender, Player receiver) {
        this.request = request;
        this.sender = sender;
        this.receiver = receiver;
    }

    public TpaRequest getRequest() {
        return request;
    }

    public Player getSender() {
        return sender;
    }

    public Player getReceiver() {
        return receiver;
    }
}
