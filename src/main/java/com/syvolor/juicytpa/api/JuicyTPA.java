package com.syvolor.juicytpa.api;

import java.util.List;
import java.util.UUID;

/**
 * Public API for JuicyTPA. Obtain an instance via
 * {@code getServer().getServicesManager().load(JuicyTPA.class)}.
 */
public interface JuicyTPA {

    /**
     * Current pending incoming requests for a receiver.
     */
    List<TpaRequest> incoming(UUID receiver);

    /**
     * Current outgoing requests for a sender.
     */
    List<TpaRequest> outgoing(UUID sender);

    /**
     * Returns TPA mode for a player.
     */
    TpaMode mode(UUID player);

    /**
     * Returns whether sender has blocked target.
     */
    boolean isBlocked(UUID sender, UUID target);

    /**
     * Returns whether sender trusts target.
     */
    boolean isTrusted(UUID sender, UUID target);

    /**
     * Accepts a pending request from sender to receiver.
     */
    boolean accept(UUID receiver, UUID sender);

    /**
     * Denies a pending request from sender to receiver.
     */
    boolean deny(UUID receiver, UUID sender);

    /**
     * Cancels the outgoing request from sender to receiver.
     */
    boolean cancel(UUID sender, UUID receiver);
}
