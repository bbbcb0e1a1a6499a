/*
 * Answers the public API's read queries by delegating to the request service and the mode, block
 * and trust stores. It also performs accept, deny and cancel for a player given by UUID. Each
 * action first resolves the acting player through the injected lookup and returns false when that
 * gives null. It then picks the matching request from the service. Only accept also needs the
 * other party's Player and consults the event gate before handing the request to the service.
 */
package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.JuicyTPA;
import com.syvolor.juicytpa.api.TpaMode;
import com.syvolor.juicytpa.api.TpaRequest;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import org.bukkit.entity.Player;

/**
 * {@link JuicyTPA} implementation over {@link TpaService} and the stores. The
 * request-handling methods go through {@link TpaService}.
 * <p>
 * When the request is still live but the event gate vetoes the accept,
 * nothing is consumed and {@code false} comes back.
 */
public final class TpaApi implements JuicyTPA {

    private final TpaService service;
    private final TpaModeStore modes;
    private final TpaBlockStore blocks;
    private final TpaTrustStore trusts;
    private final Function<UUID, Player> playerLookup;

    public TpaApi(TpaService service, TpaModeStore modes, TpaBlockStore blocks, TpaTrustStore trusts,
                  Function<UUID, Player> playerLookup) {
        this.service = service;
        this.modes = modes;
        this.blocks = blocks;
        this.trusts = trusts;
        this.playerLookup = playerLookup;
    }

    @Override
    public List<TpaRequest> incoming(UUID receiver) {
        return service.incoming(receiver);
    }

    @Override
    public List<TpaRequest> outgoing(UUID sender) {
        return service.outgoing(sender);
    }

    @Override
    public TpaMode mode(UUID player) {
        return modes.mode(player);
    }

    @Override
    public boolean isBlocked(UUID owner, UUID player) {
        return blocks.isBlocked(owner, player);
    }

    @Override
    public boolean isTrusted(UUID owner, UUID player) {
        return trusts.isTrusted(owner, player);
    }

    @Override
    public boolean accept(UUID receiver, UUID sender) {
        Player actor = playerLookup.apply(receiver);
        if (actor == null) {
            return false;
        }
        // With no pending request for this receiver and sender pair, nothing changes and false is
        // returned.
        Optional<TpaRequest> match = service.latestFrom(receiver, sender);
        if (match.isEmpty()) {
            return false;
        }
        Player senderPlayer = playerLookup.apply(sender);
        if (senderPlayer == null) {
            // A request whose sender cannot be resolved is dropped rather than left pending, so a
            // repeated call finds nothing; the result is still false.
            service.remove(match.get());
            return false;
        }
        // The receiver both accepts and is the one told about a veto, since this path has no
        // separate command source to notify.
        if (service.eventGate().vetoedAccept(match.get(), senderPlayer, actor, actor)) {
            return false;
        }
        service.acceptRequest(match.get());
        return true;
    }

    @Override
    public boolean deny(UUID receiver, UUID sender) {
        Player actor = playerLookup.apply(receiver);
        if (actor == null) {
            return false;
        }
        Optional<TpaRequest> match = service.latestFrom(receiver, sender);
        if (match.isEmpty()) {
            return false;
        }
        // Unlike accept, deny needs no sender Player and makes no gate check in this method; the
        // service gets the acting receiver.
        service.denyRequest(actor, match.get());
        return true;
    }

    @Override
    public boolean cancel(UUID sender, UUID receiver) {
        Player actor = playerLookup.apply(sender);
        if (actor == null) {
            return false;
        }
        // The arguments are reversed relative to accept and deny: the sender acts, and latestTo
        // finds its request to the receiver.
        Optional<TpaRequest> match = service.latestTo(sender, receiver);
        if (match.isEmpty()) {
            return false;
        }
        service.cancelRequest(actor, match.get());
        return true;
    }
}
