/*
 * Holds the live teleport requests between players and runs each one through send, accept, deny,
 * cancel, expiry, or removal when the receiver blocks the sender. Requests sit in the synchronized
 * pending map, keyed by sender, receiver and direction, each paired with its expiry task. remove
 * and expire take them out and notify the warn manager. A send passes a chain of checks, then
 * deliver either accepts it at once or queues it with a timer. The event gate lets listeners veto
 * sends and accepts. Mode, trust and list commands are forwarded to helper services built in the
 * constructor over the same stores.
 */
package com.syvolor.juicytpa.tpa;

import com.syvolor.juicytpa.api.TpaMode;
import com.syvolor.juicytpa.api.TpaRequest;
import com.syvolor.juicytpa.api.TpaRequestCancelEvent;
import com.syvolor.juicytpa.api.TpaRequestDenyEvent;
import com.syvolor.juicytpa.api.TpaRequestExpireEvent;
import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.config.PluginConfig;
import com.syvolor.juicytpa.message.MessagesConfig;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

public class TpaService {

    /**
     * Only one request can exist per sender, receiver and direction. When here is true the
     * receiver is pulled to the sender; otherwise the sender goes to the receiver, as teleport
     * shows.
     */
    private record RequestKey(UUID sender, UUID receiver, boolean here) {}
    /**
     * task is the scheduled expiry; remove cancels it when it is non-null, so a handled request
     * never expires later.
     */
    private record Entry(TpaRequest request, ScheduledTask task) {}

    private final CommandContext ctx;
    private final PluginConfig pluginConfig;
    private final TpaModeStore modes;
    private final TpaBlockStore blocks;
    private final TpaTrustStore trusts;
    private final TpaReceiverService receiverService;
    private final TpaWarnManager warns;
    private final TpaCooldowns cooldowns;
    private final TpaUsageTracker tracker;
    private final Plugin plugin;
    private final TaskScheduler scheduler;
    /**
     * A null result is treated throughout as the player being absent, for example offline.
     */
    private final Function<UUID, Player> playerLookup;
    private final Function<UUID, String> nameLookup;
    private final Consumer<Event> events;
    private final TpaEventGate gate;
    private final TpaListService lists;
    private final TpaFeedback feedback;

    /**
     * Insertion order matters: incoming and outgoing return requests oldest first, so getLast and
     * the loops in latestFrom and latestTo pick the newest. Synchronized, because commands from
     * different regions and expiry tasks reach it from several threads; loops hold its lock.
     */
    private final Map<RequestKey, Entry> pending = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Builds the receiver, event-gate, list and feedback helpers from the same stores and lookups,
     * so mode and trust changes are seen immediately by the checks here. The list helper reads
     * requests through incoming and outgoing.
     */
    public TpaService(
            CommandContext ctx,
            PluginConfig pluginConfig,
            TpaModeStore modes,
            TpaBlockStore blocks,
            TpaTrustStore trusts,
            TpaWarnManager warns,
            TpaCooldowns cooldowns,
            TpaUsageTracker tracker,
            Plugin plugin,
            TaskScheduler scheduler,
            Function<UUID, Player> playerLookup,
            Function<UUID, String> nameLookup,
            Consumer<Event> events) {
        this.ctx = ctx;
        this.pluginConfig = pluginConfig;
        this.modes = modes;
        this.blocks = blocks;
        this.trusts = trusts;
        this.receiverService = new TpaReceiverService(ctx, modes, trusts);
        this.warns = warns;
        this.cooldowns = cooldowns;
        this.tracker = tracker;
        this.plugin = plugin;
        this.scheduler = scheduler;
        this.playerLookup = playerLookup;
        this.nameLookup = nameLookup;
        this.events = events;
        this.gate = new TpaEventGate(ctx, events);
        this.lists = new TpaListService(ctx, trusts, nameLookup, this::incoming, this::outgoing);
        this.feedback = new TpaFeedback(ctx, pluginConfig, playerLookup);
    }

    /**
     * Checks run in a fixed order, and the first failure replies and returns 0: not a player,
     * self, a pending pair or the concurrency cap, cooldown, block, BLOCK_ALL, then the warning.
     * The cooldown is recorded only after deliver succeeds, including requests accepted at once.
     */
    public int send(CommandSourceStack source, Player target, boolean here) {
        if (!(source.getSender() instanceof Player sender)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        if (target.getUniqueId().equals(sender.getUniqueId())) {
            ctx.error(source, m -> m.getTpa().getSelfRequest(), Map.of());
            return 0;
        }
        // A pending pair counts in either direction flag, so the same sender cannot hold both a
        // tpa and a tpahere to one target.
        if (hasPendingPair(sender.getUniqueId(), target.getUniqueId()) || atConcurrencyCap(sender.getUniqueId())) {
            ctx.error(source, m -> m.getTpa().getAlreadyPending(), Map.of());
            return 0;
        }
        long cooldownLeft = cooldowns.remaining(sender);
        if (cooldownLeft > 0) {
            // Milliseconds are rounded up to whole seconds: 1500 ms gives (1500 + 999) / 1000 = 2,
            // and 1000 ms gives exactly 1.
            String time = DurationFormat.format((cooldownLeft + 999) / 1_000);
            ctx.error(source, m -> m.getTpa().getSendCooldown(), Map.of("time", time));
            return 0;
        }
        if (blocks.isBlocked(target.getUniqueId(), sender.getUniqueId())) {
            ctx.error(source, m -> m.getTpa().getRequestBlocked(), Map.of("player", target.getName()));
            return 0;
        }
        // BLOCK_ALL only stops requests to travel to the target; here-requests still get through.
        if (!here && modes.mode(target.getUniqueId()) == TpaMode.BLOCK_ALL) {
            ctx.error(source, m -> m.getTpa().getReceiverBlocked(), Map.of("player", target.getName()));
            return 0;
        }
        Optional<TpaWarnManager.WarnKind> warn = warns.warnKind(target.getUniqueId());
        // A warned target refuses the send and records it through noteWarned; warns.confirm
        // decides whether a later attempt for the same pair and direction is let through.
        if (warn.isPresent() && !warns.confirm(sender.getUniqueId(), target.getUniqueId(), here)) {
            warns.noteWarned(sender.getUniqueId(), target.getUniqueId(), here);
            feedback.warnFeedback(source, target, here, warn.get());
            return 0;
        }
        if (deliver(sender, target, here, true)) {
            cooldowns.record(sender);
            return 1;
        }
        return 0;
    }

    /**
     * Each target is filtered by sendable, which skips the cooldown, the concurrency cap and
     * warnings, and failures are silent. The sender gets one summary count instead of per-request
     * feedback, and the result is 1 even when zero were delivered.
     */
    public int sendBulk(CommandSourceStack source, List<Player> targets, boolean here) {
        if (!(source.getSender() instanceof Player sender)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        int delivered = 0;
        for (Player target : targets) {
            if (sendable(sender, target, here) && deliver(sender, target, here, false)) {
                delivered++;
            }
        }
        ctx.send(source, m -> m.getTpa().getTpallSent(), Map.of("count", String.valueOf(delivered)));
        return 1;
    }

    /**
     * A toggle with the same (owner, other) order that send checks as isBlocked(target, sender).
     * Only a new block drops the target's pending requests to the blocker; unblocking leaves
     * pending requests as they are.
     */
    public int block(CommandSourceStack source, Player target) {
        if (!(source.getSender() instanceof Player blocker)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        if (target.getUniqueId().equals(blocker.getUniqueId())) {
            ctx.error(source, m -> m.getTpa().getBlockSelf(), Map.of());
            return 0;
        }
        if (blocks.isBlocked(blocker.getUniqueId(), target.getUniqueId())) {
            blocks.setBlocked(blocker.getUniqueId(), target.getUniqueId(), false);
            ctx.send(source, m -> m.getTpa().getBlockRemoved(), Map.of("player", target.getName()));
            return 1;
        }
        blocks.setBlocked(blocker.getUniqueId(), target.getUniqueId(), true);
        dropIncoming(blocker, target);
        ctx.send(source, m -> m.getTpa().getBlockAdded(), Map.of("player", target.getName()));
        return 1;
    }

    public int trust(CommandSourceStack source, Player target) {
        return receiverService.trust(source, target);
    }

    public int accept(CommandSourceStack source, Optional<Player> named) {
        return answer(source, named, true);
    }

    public int deny(CommandSourceStack source, Optional<Player> named) {
        return answer(source, named, false);
    }

    /**
     * A named target picks the newest outgoing request to that player. Without a name, exactly one
     * outgoing request must exist; singleOutgoing has already reported its own errors, so only a
     * named miss needs a message here.
     */
    public int cancel(CommandSourceStack source, Optional<Player> named) {
        if (!(source.getSender() instanceof Player sender)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        Optional<TpaRequest> match = named
                .map(target -> latestTo(sender.getUniqueId(), target.getUniqueId()))
                .orElseGet(() -> singleOutgoing(source, sender));
        if (match.isEmpty() && named.isPresent()) {
            Player target = named.get();
            ctx.error(source, m -> m.getTpa().getNoOutgoingTo(), Map.of("player", target.getName()));
            return 0;
        }
        if (match.isEmpty()) {
            return 0;
        }
        cancelRequest(sender, match.get());
        return 1;
    }

    public int list(CommandSourceStack source) {
        return lists.list(source);
    }

    public int mode(CommandSourceStack source, Optional<String> input) {
        return receiverService.mode(source, input);
    }

    public int autoMode(CommandSourceStack source) {
        return receiverService.autoMode(source);
    }

    public int blockAllMode(CommandSourceStack source) {
        return receiverService.blockAllMode(source);
    }

    /**
     * Matching requests are copied out while holding the map lock, so callers can loop over the
     * result and call remove without touching the shared map mid-iteration. The result is oldest
     * first.
     */
    public List<TpaRequest> incoming(UUID receiver) {
        List<TpaRequest> result = new ArrayList<>();
        synchronized (pending) {
            for (Entry entry : pending.values()) {
                if (entry.request().receiver().equals(receiver)) {
                    result.add(entry.request());
                }
            }
        }
        return result;
    }

    /**
     * Same snapshot approach as incoming, filtered by sender.
     */
    public List<TpaRequest> outgoing(UUID sender) {
        List<TpaRequest> result = new ArrayList<>();
        synchronized (pending) {
            for (Entry entry : pending.values()) {
                if (entry.request().sender().equals(sender)) {
                    result.add(entry.request());
                }
            }
        }
        return result;
    }

    /**
     * The last element in insertion order is the newest incoming request.
     */
    public Optional<String> latestPendingSender(UUID receiver) {
        List<TpaRequest> matches = incoming(receiver);
        if (matches.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(matches.getLast().senderName());
    }

    /**
     * Request selection mirrors cancel. On accept, a sender who has gone absent has the request
     * dropped, and the reply reuses the no-pending-from message. Listeners may veto the accept,
     * with the receiver as the acting player, while denial is never gated here.
     */
    private int answer(CommandSourceStack source, Optional<Player> named, boolean accept) {
        if (!(source.getSender() instanceof Player receiver)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        Optional<TpaRequest> match = named
                .map(sender -> latestFrom(receiver.getUniqueId(), sender.getUniqueId()))
                .orElseGet(() -> singleIncoming(source, receiver));
        if (match.isEmpty() && named.isPresent()) {
            Player sender = named.get();
            ctx.error(source, m -> m.getTpa().getNoPendingFrom(), Map.of("player", sender.getName()));
            return 0;
        }
        if (match.isEmpty()) {
            return 0;
        }
        if (accept) {
            Player sender = playerLookup.apply(match.get().sender());
            if (sender == null) {
                remove(match.get());
                ctx.error(source, m -> m.getTpa().getNoPendingFrom(), Map.of("player", match.get().senderName()));
                return 0;
            }
            if (gate.vetoedAccept(match.get(), sender, receiver, receiver)) {
                return 0;
            }
            acceptRequest(match.get());
        } else {
            denyRequest(receiver, match.get());
        }
        return 1;
    }

    /**
     * Package-level access to the shared gate for other code in this package.
     */
    TpaEventGate eventGate() {
        return gate;
    }

    /**
     * The request is timestamped with warns.now(). Usage is tracked even for requests accepted at
     * once. A request to travel to a receiver in ACCEPT_ALL, or one who trusts the sender, skips
     * the queue. That accept can still be vetoed, with the sender as the acting player, and
     * returns false. Otherwise an expiry is scheduled and the request is stored. senderFeedback is
     * false for bulk sends.
     */
    private boolean deliver(Player sender, Player target, boolean here, boolean senderFeedback) {
        RequestKey key = new RequestKey(sender.getUniqueId(), target.getUniqueId(), here);
        TpaRequest request = new TpaRequest(sender.getUniqueId(), sender.getName(), target.getUniqueId(), target.getName(), here, warns.now());
        if (gate.vetoedSend(request, sender, target)) {
            return false;
        }
        tracker.recordSent(sender.getUniqueId());
        tracker.recordReceived(target.getUniqueId());
        // Here-requests are never accepted automatically, because they would move the receiver
        // without their answer.
        if (!here && (modes.mode(target.getUniqueId()) == TpaMode.ACCEPT_ALL
                || trusts.isTrusted(target.getUniqueId(), sender.getUniqueId()))) {
            if (gate.vetoedAccept(request, sender, target, sender)) {
                return false;
            }
            acceptRequest(request);
            return true;
        }
        ScheduledTask task = scheduler.runLater(() -> expire(key), durationTicks());
        pending.put(key, new Entry(request, task));
        warns.delivered(request);
        feedback.requestFeedback(sender, target, here, senderFeedback);
        warns.nudgeForHarass(target.getUniqueId(), sender.getUniqueId())
                .ifPresent(ignored -> feedback.harassNudge(target, sender.getName()));
        return true;
    }

    /**
     * The receiver may be null when absent and is passed to the cancel event as is.
     */
    void cancelRequest(Player sender, TpaRequest request) {
        remove(request);
        Player receiver = playerLookup.apply(request.receiver());
        events.accept(new TpaRequestCancelEvent(request, sender, receiver, TpaRequestCancelEvent.Cause.CANCEL_COMMAND));
        feedback.cancelFeedback(sender, request);
    }

    /**
     * Applies the same self, pending-pair, block and BLOCK_ALL rules as send, without cooldown,
     * cap or warning checks.
     */
    private boolean sendable(Player sender, Player target, boolean here) {
        if (target.getUniqueId().equals(sender.getUniqueId())) {
            return false;
        }
        return !hasPendingPair(sender.getUniqueId(), target.getUniqueId())
                && !blocks.isBlocked(target.getUniqueId(), sender.getUniqueId())
                && (here || modes.mode(target.getUniqueId()) != TpaMode.BLOCK_ALL);
    }

    private boolean hasPendingPair(UUID sender, UUID receiver) {
        return pending.containsKey(new RequestKey(sender, receiver, false))
                || pending.containsKey(new RequestKey(sender, receiver, true));
    }

    /**
     * incoming returns a copy, so removing inside the loop is allowed. Each dropped request fires
     * a BLOCK cancel event and tells the blocked sender.
     */
    private void dropIncoming(Player blocker, Player target) {
        for (TpaRequest request : incoming(blocker.getUniqueId())) {
            if (!request.sender().equals(target.getUniqueId())) {
                continue;
            }
            remove(request);
            events.accept(new TpaRequestCancelEvent(request, target, blocker, TpaRequestCancelEvent.Cause.BLOCK));
            chat(target, m -> m.getTpa().getAutoCancelled(), Map.of("player", blocker.getName()));
            ctx.soundPlayer().play(target, ctx.sounds().getNeutral());
        }
    }

    /**
     * The request is removed first, so its expiry is cancelled even if a player has since gone
     * absent, in which case it is silently consumed. The sweep runs after the removal, so the
     * accepted request is not swept with the others.
     */
    void acceptRequest(TpaRequest request) {
        remove(request);
        warns.accepted(request);
        Player sender = playerLookup.apply(request.sender());
        Player receiver = playerLookup.apply(request.receiver());
        if (sender == null || receiver == null) {
            return;
        }
        sweepOthers(request);
        teleport(request, sender, receiver);
        // The accept sound plays to the player who stays put.
        Player anchor = request.here() ? sender : receiver;
        chat(receiver, m -> m.getTpa().getAcceptReceiver(), Map.of("player", request.senderName()));
        chat(sender, m -> m.getTpa().getAcceptSender(), Map.of("player", request.receiverName()));
        ctx.soundPlayer().play(anchor, ctx.sounds().getAccept());
    }

    /**
     * The receiver always gets feedback. The sender gets it only when present, and the block-all
     * nudge is considered only in that case.
     */
    void denyRequest(Player receiver, TpaRequest request) {
        remove(request);
        warns.denied(request);
        Player sender = playerLookup.apply(request.sender());
        events.accept(new TpaRequestDenyEvent(request, sender, receiver));
        // The message and actionbar flags are independent, so both, one or neither may be sent,
        // while sounds play regardless.
        PluginConfig.Feedback rejectFeedback = pluginConfig.getTpa().getRejectFeedback();
        if (rejectFeedback.isMessage()) {
            chat(receiver, m -> m.getTpa().getDenyReceiver(), Map.of("player", request.senderName()));
        }
        if (rejectFeedback.isActionbar()) {
            bar(receiver, m -> m.getTpa().getDenyReceiverActionbar(), Map.of("player", request.senderName()));
        }
        ctx.soundPlayer().play(receiver, ctx.sounds().getNeutral());
        if (sender == null) {
            return;
        }
        if (rejectFeedback.isMessage()) {
            chat(sender, m -> m.getTpa().getDenySender(), Map.of("player", request.receiverName()));
        }
        if (rejectFeedback.isActionbar()) {
            bar(sender, m -> m.getTpa().getDenySenderActionbar(), Map.of("player", request.receiverName()));
        }
        ctx.soundPlayer().play(sender, ctx.sounds().getReject());
        warns.nudgeForCancel(receiver.getUniqueId())
                .ifPresent(ignored -> feedback.blockAllNudge(receiver, m -> m.getTpa().getNudgeCancel()));
    }

    /**
     * pending.remove returns null when the request was already accepted, denied or cancelled, and
     * then nothing happens. Because this path bypasses remove, it notifies warns.removed itself
     * and does not cancel the task, which is the one now running.
     */
    private void expire(RequestKey key) {
        Entry entry = pending.remove(key);
        if (entry == null) {
            return;
        }
        TpaRequest request = entry.request();
        warns.removed(request);
        warns.expired(request);
        Player sender = playerLookup.apply(request.sender());
        Player receiver = playerLookup.apply(request.receiver());
        events.accept(new TpaRequestExpireEvent(request, sender, receiver));
        PluginConfig.Feedback timeoutFeedback = pluginConfig.getTpa().getTimeoutFeedback();
        if (sender != null) {
            if (timeoutFeedback.isMessage()) {
                chat(sender, m -> m.getTpa().getTimeoutSender(), Map.of("player", request.receiverName()));
            }
            if (timeoutFeedback.isActionbar()) {
                bar(sender, m -> m.getTpa().getTimeoutSenderActionbar(), Map.of("player", request.receiverName()));
            }
            ctx.soundPlayer().play(sender, ctx.sounds().getTimeout());
        }
        if (receiver != null) {
            if (timeoutFeedback.isMessage()) {
                chat(receiver, m -> m.getTpa().getTimeoutReceiver(), Map.of("player", request.senderName()));
            }
            if (timeoutFeedback.isActionbar()) {
                bar(receiver, m -> m.getTpa().getTimeoutReceiverActionbar(), Map.of("player", request.senderName()));
            }
            ctx.soundPlayer().play(receiver, ctx.sounds().getTimeout());
            // Only a present receiver can be nudged toward block-all after letting a request
            // lapse.
            warns.nudgeForExpiry(receiver.getUniqueId())
                    .ifPresent(ignored -> feedback.blockAllNudge(receiver, m -> m.getTpa().getNudgeAfk()));
        }
    }

    /**
     * Acts only when concurrent requests are allowed and cancel-existing-on-accept is set. Every
     * remaining incoming request to that receiver is removed with an ACCEPT_SWEEP cause, and each
     * sender who is present is told.
     */
    private void sweepOthers(TpaRequest accepted) {
        if (!concurrency().isAllowConcurrent() || !concurrency().isCancelExistingOnAccept()) {
            return;
        }
        Player receiver = playerLookup.apply(accepted.receiver());
        for (TpaRequest other : incoming(accepted.receiver())) {
            remove(other);
            events.accept(new TpaRequestCancelEvent(other, playerLookup.apply(other.sender()), receiver, TpaRequestCancelEvent.Cause.ACCEPT_SWEEP));
            Player sender = playerLookup.apply(other.sender());
            if (sender != null) {
                chat(sender, m -> m.getTpa().getAutoCancelled(), Map.of("player", other.receiverName()));
                ctx.soundPlayer().play(sender, ctx.sounds().getNeutral());
            }
        }
    }

    private void teleport(TpaRequest request, Player sender, Player receiver) {
        // For a here-request, the receiver travels to the sender; otherwise the sender travels to
        // the receiver.
        Player mover = request.here() ? receiver : sender;
        Player anchor = request.here() ? sender : receiver;
        // Runs on the anchor's own entity scheduler, so the anchor's location is read in its region
        // when the task runs, not at acceptance. The mover is moved with teleportAsync, which works
        // across regions.
        anchor.getScheduler().run(plugin, task -> mover.teleportAsync(anchor.getLocation())
                .thenRun(() -> ctx.soundPlayer().play(mover, ctx.sounds().getTeleport())), null);
    }

    /**
     * Without a name, answering requires exactly one incoming request; zero or several each send
     * their own error and yield empty.
     */
    private Optional<TpaRequest> singleIncoming(CommandSourceStack source, Player receiver) {
        List<TpaRequest> matches = incoming(receiver.getUniqueId());
        if (matches.isEmpty()) {
            ctx.error(source, m -> m.getTpa().getNoPending(), Map.of());
            return Optional.empty();
        }
        if (matches.size() > 1) {
            ctx.error(source, m -> m.getTpa().getMultiplePending(), Map.of());
            return Optional.empty();
        }
        return Optional.of(matches.getFirst());
    }

    private Optional<TpaRequest> singleOutgoing(CommandSourceStack source, Player sender) {
        List<TpaRequest> matches = outgoing(sender.getUniqueId());
        if (matches.isEmpty()) {
            ctx.error(source, m -> m.getTpa().getNoOutgoing(), Map.of());
            return Optional.empty();
        }
        if (matches.size() > 1) {
            ctx.error(source, m -> m.getTpa().getMultiplePending(), Map.of());
            return Optional.empty();
        }
        return Optional.of(matches.getFirst());
    }

    /**
     * Each match overwrites the last one, so the newest request from that sender wins because the
     * list is oldest first.
     */
    Optional<TpaRequest> latestFrom(UUID receiver, UUID sender) {
        List<TpaRequest> matches = incoming(receiver);
        Optional<TpaRequest> latest = Optional.empty();
        for (TpaRequest request : matches) {
            if (request.sender().equals(sender)) {
                latest = Optional.of(request);
            }
        }
        return latest;
    }

    Optional<TpaRequest> latestTo(UUID sender, UUID receiver) {
        List<TpaRequest> matches = outgoing(sender);
        Optional<TpaRequest> latest = Optional.empty();
        for (TpaRequest request : matches) {
            if (request.receiver().equals(receiver)) {
                latest = Optional.of(request);
            }
        }
        return latest;
    }

    private boolean hasOutgoing(UUID sender) {
        return !outgoing(sender).isEmpty();
    }

    /**
     * With concurrency off, any outgoing request blocks a new one. With it on, a max of 0 or less
     * means no cap; a max of 3 with 3 outgoing blocks a fourth request.
     */
    private boolean atConcurrencyCap(UUID sender) {
        var concurrency = concurrency();
        if (!concurrency.isAllowConcurrent()) {
            return hasOutgoing(sender);
        }
        int max = concurrency.getMaxConcurrent();
        return max > 0 && outgoing(sender).size() >= max;
    }

    /**
     * A missing key returns without notifying warns, so calling this for an already-handled
     * request does nothing.
     */
    void remove(TpaRequest request) {
        RequestKey key = new RequestKey(request.sender(), request.receiver(), request.here());
        Entry entry = pending.remove(key);
        if (entry == null) {
            return;
        }
        warns.removed(request);
        if (entry.task() != null) {
            entry.task().cancel();
        }
    }

    /**
     * The message text is chosen from the recipient's own message set, not the command source's.
     */
    private void chat(CommandSender to, Function<MessagesConfig, String> selector, Map<String, String> tags) {
        ctx.messenger().send(to, selector.apply(ctx.messagesFor(to)), tags);
    }

    private void bar(CommandSender to, Function<MessagesConfig, String> selector, Map<String, String> tags) {
        ctx.messenger().sendActionBar(to, selector.apply(ctx.messagesFor(to)), tags);
    }

    private PluginConfig.Concurrency concurrency() {
        return pluginConfig.getTpa().getConcurrency();
    }

    /**
     * The configured duration is multiplied by 20 ticks and clamped at zero, so a value of 60
     * gives 1200 ticks and -5 gives 0.
     */
    private long durationTicks() {
        return Math.max(0, pluginConfig.getTpa().getRequestDuration()) * 20L;
    }
}
