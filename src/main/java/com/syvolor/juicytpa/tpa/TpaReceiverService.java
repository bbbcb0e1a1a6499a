/*
 * Manages how a player receives teleport requests: it sets or toggles their request mode in the
 * mode store and toggles per-player trust in the trust store. Each command first refuses senders
 * that are not players. It then updates one store and reports the new state through the command
 * context's messages. It returns 1 on success and 0 when the input is refused.
 */
package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaMode;
import com.syvolor.juicytpa.command.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;

public final class TpaReceiverService {

    private final CommandContext ctx;
    private final TpaModeStore modes;
    private final TpaTrustStore trusts;

    public TpaReceiverService(CommandContext ctx, TpaModeStore modes, TpaTrustStore trusts) {
        this.ctx = ctx;
        this.modes = modes;
        this.trusts = trusts;
    }

    /**
     * With no argument, the stored mode advances to whatever TpaMode.next() gives. With an
     * argument, the input is parsed, and on a parse failure the raw text is echoed back and the
     * stored mode stays unchanged.
     */
    public int mode(CommandSourceStack source, Optional<String> input) {
        if (!(source.getSender() instanceof Player player)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        TpaMode next;
        if (input.isEmpty()) {
            next = modes.mode(player.getUniqueId()).next();
        } else {
            Optional<TpaMode> parsed = TpaMode.parse(input.get());
            if (parsed.isEmpty()) {
                ctx.error(source, m -> m.getTpa().getModeInvalid(), Map.of("input", input.get()));
                return 0;
            }
            next = parsed.get();
        }
        modes.setMode(player.getUniqueId(), next);
        // The display name is resolved from the message set chosen for this sender, so it matches
        // the rest of the reply.
        String modeName = ctx.messagesFor(source.getSender()).getTpa().modeName(next);
        ctx.send(source, m -> m.getTpa().getModeSet(), Map.of("mode", modeName));
        return 1;
    }

    public int autoMode(CommandSourceStack source) {
        if (!(source.getSender() instanceof Player player)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        TpaMode current = modes.mode(player.getUniqueId());
        // This is a two-way toggle: ACCEPT_ALL goes back to NORMAL, while NORMAL or BLOCK_ALL
        // switches to ACCEPT_ALL.
        TpaMode next = current == TpaMode.ACCEPT_ALL ? TpaMode.NORMAL : TpaMode.ACCEPT_ALL;
        modes.setMode(player.getUniqueId(), next);
        String modeName = ctx.messagesFor(source.getSender()).getTpa().modeName(next);
        ctx.send(source, m -> m.getTpa().getModeSet(), Map.of("mode", modeName));
        return 1;
    }

    public int blockAllMode(CommandSourceStack source) {
        if (!(source.getSender() instanceof Player player)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        TpaMode current = modes.mode(player.getUniqueId());
        // Mirrors autoMode: BLOCK_ALL returns to NORMAL, and any other mode becomes BLOCK_ALL.
        TpaMode next = current == TpaMode.BLOCK_ALL ? TpaMode.NORMAL : TpaMode.BLOCK_ALL;
        modes.setMode(player.getUniqueId(), next);
        String modeName = ctx.messagesFor(source.getSender()).getTpa().modeName(next);
        ctx.send(source, m -> m.getTpa().getModeSet(), Map.of("mode", modeName));
        return 1;
    }

    /**
     * Toggles whether the caller trusts the target, stored as (truster, target).
     * TpaService.deliver checks isTrusted(receiver, sender), so a trusted player's requests to
     * teleport to the truster are accepted at once.
     */
    public int trust(CommandSourceStack source, Player target) {
        if (!(source.getSender() instanceof Player truster)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        if (target.getUniqueId().equals(truster.getUniqueId())) {
            ctx.error(source, m -> m.getTpa().getTrustSelf(), Map.of());
            return 0;
        }
        if (trusts.isTrusted(truster.getUniqueId(), target.getUniqueId())) {
            trusts.setTrusted(truster.getUniqueId(), target.getUniqueId(), false);
            ctx.send(source, m -> m.getTpa().getTrustRemoved(), Map.of("player", target.getName()));
            return 1;
        }
        trusts.setTrusted(truster.getUniqueId(), target.getUniqueId(), true);
        ctx.send(source, m -> m.getTpa().getTrustAdded(), Map.of("player", target.getName()));
        return 1;
    }
}
