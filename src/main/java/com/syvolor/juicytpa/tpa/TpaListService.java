/*
 * Builds the /tpalist reply for a player viewer from three sources fetched once per call: incoming
 * and outgoing requests through the injected functions, and trusted UUIDs from the trust store.
 * When all three are empty it sends a single empty notice. Otherwise it sends a header, the
 * trusted row, then up to two lines per direction split by whether a request is a here request,
 * and plays one sound. Each line's names become clickable prompts joined by TpaListFormatter, and
 * lines with no names are skipped. All texts come from the viewer's own message pack.
 */
package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaRequest;
import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.message.MessagesConfig;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The {@code /tpalist} overview: the trusted players and pending requests of
 * the viewer, grouped by category, with clickable names. The trusted-players
 * row leads the list, before the pending-request lines.
 */
public final class TpaListService {

    private final CommandContext ctx;
    private final TpaTrustStore trusts;
    /**
     * Maps a trusted UUID to a display name; a null result makes resolveNames skip that id.
     */
    private final Function<UUID, String> nameLookup;
    /**
     * These two give the viewer's incoming and outgoing requests, each queried once per list call.
     */
    private final Function<UUID, List<TpaRequest>> incoming;
    private final Function<UUID, List<TpaRequest>> outgoing;

    public TpaListService(CommandContext ctx, TpaTrustStore trusts, Function<UUID, String> nameLookup,
                          Function<UUID, List<TpaRequest>> incoming, Function<UUID, List<TpaRequest>> outgoing) {
        this.ctx = ctx;
        this.trusts = trusts;
        this.nameLookup = nameLookup;
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    /**
     * Returns 0 when the source is not a player, after an error message, and 1 otherwise,
     * including the empty case.
     */
    public int list(CommandSourceStack source) {
        if (!(source.getSender() instanceof Player viewer)) {
            this.ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        List<TpaRequest> in = this.incoming.apply(viewer.getUniqueId());
        List<TpaRequest> out = this.outgoing.apply(viewer.getUniqueId());
        List<UUID> trustedIds = this.trusts.trusted(viewer.getUniqueId());
        // Checked on raw ids before any output, so the header can still go out alone when no
        // trusted id resolves to a name and no requests exist.
        if (in.isEmpty() && out.isEmpty() && trustedIds.isEmpty()) {
            this.ctx.send(source, m -> m.getTpa().getListEmpty(), Map.of());
            return 1;
        }
        this.chat(viewer, m -> m.getTpa().getListHeader(), Map.of());
        this.sendTrustedLine(viewer, trustedIds);
        this.sendListLines(viewer, in, true);
        this.sendListLines(viewer, out, false);
        this.ctx.soundPlayer().play(viewer, this.ctx.sounds().getNeutral());
        return 1;
    }

    /** One line for the non-here requests, then one for the here requests. */
    private void sendListLines(Player viewer, List<TpaRequest> requests, boolean inbound) {
        // Fixes the output order: the ask-type line first, then the here line; a direction holding
        // only one kind yields one line.
        this.sendListLine(viewer, requests, false, inbound);
        this.sendListLine(viewer, requests, true, inbound);
    }

    /** The trusted names get their own leading row. */
    private void sendTrustedLine(Player viewer, List<UUID> trustedIds) {
        MessagesConfig.Tpa tpa = this.ctx.messagesFor(viewer).getTpa();
        List<String> names = new ArrayList<>();
        // Names are sorted before wrapping, so the sort compares plain names rather than click
        // markup.
        for (String name : this.resolveNames(trustedIds)) {
            names.add(RequestPrompts.listTrust(name, tpa.getListTrustHover()));
        }
        if (names.isEmpty()) {
            return;
        }
        this.chat(viewer, m -> m.getTpa().getListLine(), Map.of(
                "category", tpa.getListTrusted(),
                "players", TpaListFormatter.join(names,
                        tpa.getListComma(), tpa.getListAnd(), tpa.getListMore())));
    }

    /** The ids' known names, sorted case-insensitively; unknown ids are skipped. */
    private List<String> resolveNames(List<UUID> ids) {
        List<String> names = new ArrayList<>();
        for (UUID id : ids) {
            String name = this.nameLookup.apply(id);
            if (name != null) {
                names.add(name);
            }
        }
        // For example, [bob, Alice, carl] becomes [Alice, bob, carl]; sorting a new list leaves
        // the caller's id list untouched.
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    private void sendListLine(Player viewer, List<TpaRequest> requests, boolean here, boolean inbound) {
        MessagesConfig.Tpa tpa = this.ctx.messagesFor(viewer).getTpa();
        List<String> names = new ArrayList<>();
        for (TpaRequest request : requests) {
            // Keeps one kind only, in the order the request source gave, unlike the sorted trusted
            // row.
            if (request.here() != here) {
                continue;
            }
            // Inbound entries name the sender and click to accept with the accept hover; outbound
            // entries name the receiver and click to cancel.
            String name = inbound ? request.senderName() : request.receiverName();
            String hover = inbound ? tpa.getAcceptHover() : tpa.getListCancelHover();
            names.add(inbound ? RequestPrompts.listAccept(name, hover) : RequestPrompts.listCancel(name, hover));
        }
        if (names.isEmpty()) {
            return;
        }
        String category;
        if (inbound) {
            category = here ? tpa.getListIncomingHere() : tpa.getListIncomingAsk();
        } else {
            category = here ? tpa.getListOutgoingAsk() : tpa.getListOutgoingHere();
        }
        // More than ten entries show ten and append the more text with the hidden count; for
        // example, 13 names show 10 with a count of 3.
        this.chat(viewer, m -> m.getTpa().getListLine(), Map.of(
                "category", category,
                "players", TpaListFormatter.join(names,
                        tpa.getListComma(), tpa.getListAnd(), tpa.getListMore())));
    }

    /**
     * Resolves the template from the recipient's pack, the same pack whose category and button
     * texts were used above.
     */
    private void chat(CommandSender to, Function<MessagesConfig, String> selector, Map<String, String> tags) {
        this.ctx.messenger().send(to, selector.apply(this.ctx.messagesFor(to)), tags);
    }
}
