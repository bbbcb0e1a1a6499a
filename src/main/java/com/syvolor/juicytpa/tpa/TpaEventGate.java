package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaRequest;
import com.syvolor.juicytpa.api.TpaRequestAcceptEvent;
import com.syvolor.juicytpa.api.TpaRequestSendEvent;
import com.syvolor.juicytpa.command.CommandContext;

import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Bridges {@link TpaService}'s pure decisions to the server: fires the
 * cancellable TPA API events and maps a veto to a player-facing message.
 * A listener may replace a veto's message by setting the event's
 * {@code denyMessage} component; unset keeps the translatable default.
 */
public final class TpaEventGate {

    private final CommandContext ctx;
    private final Consumer<Event> events;

    public TpaEventGate(CommandContext ctx, Consumer<Event> events) {
        this.ctx = ctx;
        this.events = events;
    }

    /**
     * Whether a listener cancelled the send event (and told {@code sender}
     * why). The caller aborts the send on {@code true}.
     */
    public boolean vetoedSend(TpaRequest request, Player sender, Player target) {
        TpaRequestSendEvent event = new TpaRequestSendEvent(request, sender, target);
        // Cancellation is read after the consumer returns, so a listener must cancel before then
        // to count.
        this.events.accept(event);
        if (!event.isCancelled()) {
            return false;
        }
        // The sender is already told about the veto here, so callers should only abort.
        this.sendVetoFeedback(sender, event.getDenyMessage());
        return true;
    }

    /**
     * Whether a listener cancelled the accept event (and told {@code notify}
     * why). {@code sender} is the requester; {@code receiver} accepts.
     */
    public boolean vetoedAccept(TpaRequest request, Player sender, Player receiver, Player notify) {
        // notify is kept separate from receiver so the caller chooses who sees the veto message.
        TpaRequestAcceptEvent event = new TpaRequestAcceptEvent(request, sender, receiver);
        this.events.accept(event);
        if (!event.isCancelled()) {
            return false;
        }
        this.sendVetoFeedback(notify, event.getDenyMessage());
        return true;
    }

    private void sendVetoFeedback(Player notify, Component denyMessage) {
        // A listener's message replaces the default. Otherwise the externalDenied text is sent in
        // notify's own language with no placeholders.
        if (denyMessage != null) {
            notify.sendMessage(denyMessage);
            return;
        }
        this.ctx.messenger().send(notify, this.ctx.messagesFor(notify).getTpa().getExternalDenied(), Map.of());
    }
}
