package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaRequest;
import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.message.MessagesConfig;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Player-facing notifications around a TPA request: the request-sent,
 * request-received, cancel, warn and block-nudge messages with their
 * placeholder maps, honouring the configured sender/receiver feedback
 * options. Dispatch goes through the {@link CommandContext}.
 */
public final class TpaFeedback {

    private final CommandContext ctx;
    private final PluginConfig pluginConfig;
    private final Function<UUID, Player> playerLookup;

    public TpaFeedback(CommandContext ctx, PluginConfig pluginConfig, Function<UUID, Player> playerLookup) {
        this.ctx = ctx;
        this.pluginConfig = pluginConfig;
        this.playerLookup = playerLookup;
    }

    /**
     * Tells both sides a request went out: the sent/incoming messages,
     * actionbars and sounds, honouring the configured feedback options.
     *
     * @param announce whether to notify the sender as well; the receiver is
     *                 always notified
     */
    public void requestFeedback(Player sender, Player target, boolean here, boolean announce) {
        // Formatted once, so the sender and the receiver see the same duration text.
        String time = DurationFormat.format(this.pluginConfig.getTpa().getRequestDuration());
        // When announce is false, the sender gets no message, actionbar or sound.
        if (announce) {
            PluginConfig.Feedback senderFeedback = this.pluginConfig.getTpa().getSenderFeedback();
            if (senderFeedback.isMessage()) {
                this.chat(sender, m -> m.getTpa().getRequestSent(),
                        Map.of("player", target.getName(), "time", time));
            }
            if (senderFeedback.isActionbar()) {
                this.bar(sender, m -> m.getTpa().getRequestSentActionbar(),
                        Map.of("player", target.getName()));
            }
            // This sound plays whenever announce is true, whatever the message and actionbar
            // options say.
            this.ctx.soundPlayer().play(sender, this.ctx.sounds().getNeutral());
        }

        PluginConfig.Feedback receiverFeedback = this.pluginConfig.getTpa().getReceiverFeedback();
        if (receiverFeedback.isMessage()) {
            // Prompt texts come from the target's pack, so the buttons follow the receiver's
            // language and not the sender's.
            MessagesConfig.Tpa tpa = this.ctx.messagesFor(target).getTpa();
            // {player} is replaced in the body before it is passed as a tag value.
            String template = here ? tpa.getRequestHereBody() : tpa.getRequestAskBody();
            // Map.of rejects null values, so every name and template used here must be non-null.
            this.chat(target, m -> m.getTpa().getRequestReceived(), Map.of(
                    "body", template.replace("{player}", sender.getName()),
                    "time", time,
                    "accept", RequestPrompts.accept(sender.getName(),
                            tpa.getAcceptText(), tpa.getAcceptHover()),
                    "reject", RequestPrompts.reject(sender.getName(),
                            tpa.getRejectText(), tpa.getRejectHover())));
        }
        if (receiverFeedback.isActionbar()) {
            this.bar(target, m -> m.getTpa().getRequestReceivedActionbar(),
                    Map.of("player", sender.getName()));
        }
        // The ask sound reaches the receiver even when both the message and the actionbar are
        // turned off.
        this.ctx.soundPlayer().play(target, this.ctx.sounds().getAsk());
    }

    /**
     * /tpacancel feedback: the sender, and the receiver if online, get a chat
     * message and a sound.
     */
    public void cancelFeedback(Player sender, TpaRequest request) {
        // The stored receiver name is used, so this works even when the receiver is offline.
        this.chat(sender, m -> m.getTpa().getCancelSender(), Map.of("player", request.receiverName()));
        this.ctx.soundPlayer().play(sender, this.ctx.sounds().getNeutral());
        // The receiver is only notified if they are online at this moment.
        Player receiver = this.playerLookup.apply(request.receiver());
        if (receiver != null) {
            this.chat(receiver, m -> m.getTpa().getCancelReceiver(), Map.of("player", request.senderName()));
            this.ctx.soundPlayer().play(receiver, this.ctx.sounds().getNeutral());
        }
    }

    /** The warn notice for {@code target}, told to the command source. */
    public void warnFeedback(CommandSourceStack source, Player target, boolean here, TpaWarnManager.WarnKind kind) {
        // Every kind other than AFK gets the canceller message.
        Function<MessagesConfig, String> selector = kind == TpaWarnManager.WarnKind.AFK
                ? m -> m.getTpa().getWarnAfk() : m -> m.getTpa().getWarnCanceller();
        // The type label comes from the command source's pack, to match the language of the
        // message it is sent in.
        MessagesConfig.Tpa tpa = this.ctx.messagesFor(source.getSender()).getTpa();
        String type = here ? tpa.getRequestTypeHere() : tpa.getRequestTypeAsk();
        this.ctx.send(source, selector, Map.of("player", target.getName(), "type", type));
    }

    /** The warn nudge invites opting out of all requests via {@code /tpamode block}. */
    public void blockAllNudge(Player receiver, Function<MessagesConfig, String> selector) {
        MessagesConfig.Tpa tpa = this.ctx.messagesFor(receiver).getTpa();
        // The selector chosen by the caller picks the message. This method only supplies the
        // button tag and the sound.
        String button = RequestPrompts.blockAll(tpa.getWarnBlockAllButton(), tpa.getBlockAllHover());
        this.chat(receiver, selector, Map.of("button", button));
        this.ctx.soundPlayer().play(receiver, this.ctx.sounds().getNeutral());
    }

    /** The harassment nudge offers a one-click block of the sender. */
    public void harassNudge(Player receiver, String senderName) {
        MessagesConfig.Tpa tpa = this.ctx.messagesFor(receiver).getTpa();
        // blockPlayer does not substitute in the button text, so {player} is replaced here.
        String text = tpa.getWarnBlockPlayerButton().replace("{player}", senderName);
        this.chat(receiver, m -> m.getTpa().getNudgeHarass(), Map.of(
                "player", senderName,
                "button", RequestPrompts.blockPlayer(senderName, text, tpa.getBlockPlayerHover())));
        this.ctx.soundPlayer().play(receiver, this.ctx.sounds().getNeutral());
    }

    /**
     * Each recipient's own pack is resolved, so the two sides of a request may read different
     * languages.
     */
    private void chat(CommandSender to, Function<MessagesConfig, String> selector, Map<String, String> tags) {
        this.ctx.messenger().send(to, selector.apply(this.ctx.messagesFor(to)), tags);
    }

    private void bar(CommandSender to, Function<MessagesConfig, String> selector, Map<String, String> tags) {
        this.ctx.messenger().sendActionBar(to, selector.apply(this.ctx.messagesFor(to)), tags);
    }
}
