/*
 * Shares the message config, sound config, messenger, sound player and per-recipient message
 * bundles among command handlers, and turns a message selector plus placeholders into a chat
 * message and a feedback sound. Each sending method resolves the recipient's own MessagesConfig
 * through the bundles, applies the selector to it and hands the text and placeholders to the
 * messenger. It then plays a sound from the shared SoundsConfig: neutral for replies and
 * notifications, celebration for reload, version and help, and angry for errors. The static
 * helpers build Brigadier requirement predicates from permission nodes.
 */
package com.syvolor.juicytpa.command;

import com.syvolor.juicytpa.message.MessageBundles;
import com.syvolor.juicytpa.message.MessagesConfig;
import com.syvolor.juicytpa.message.Messenger;
import com.syvolor.juicytpa.sound.SoundPlayer;
import com.syvolor.juicytpa.sound.SoundsConfig;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;

public record CommandContext(
    MessagesConfig messages,
    SoundsConfig sounds,
    Messenger messenger,
    SoundPlayer soundPlayer,
    MessageBundles bundles
) {

    /**
     * Every sending method resolves text through here, so a selector always reads the
     * MessagesConfig picked for that specific recipient.
     */
    public MessagesConfig messagesFor(CommandSender recipient) {
        return bundles.configFor(recipient);
    }
    
    /**
     * Creates a predicate that checks if the sender has all specified permissions.
     *
     * @param permissions Permission strings to check
     * @return A predicate that returns true if the sender has all permissions
     */
    public static Predicate<CommandSourceStack> requiresPermission(String... permissions) {
        // Stops at the first node the sender lacks; with no nodes passed the loop never runs and
        // every sender passes.
        return source -> {
            for (String perm : permissions) {
                if (!source.getSender().hasPermission(perm)) {
                    return false;
                }
            }
            return true;
        };
    }
    
    /**
     * Creates a predicate that checks if the sender has any of the specified permissions.
     *
     * @param permissions Permission strings to check
     * @return A predicate that returns true if the sender has any permission
     */
    public static Predicate<CommandSourceStack> requiresAnyPermission(String... permissions) {
        // Succeeds on the first node the sender holds; with no nodes passed the loop never runs
        // and no sender passes.
        return source -> {
            for (String perm : permissions) {
                if (source.getSender().hasPermission(perm)) {
                    return true;
                }
            }
            return false;
        };
    }

    public void send(CommandSourceStack sender, Function<MessagesConfig, String> messageSelector, Map<String, String> placeholders) {
        messenger.send(sender.getSender(), messageSelector.apply(messagesFor(sender.getSender())), placeholders);
        soundPlayer.play(sender.getSender(), sounds.getNeutral());
    }

    /**
     * Takes a plain CommandSender rather than a source stack, so the message can reach someone
     * other than the sender who ran the command, in that person's own message set.
     */
    public void notify(CommandSender target, Function<MessagesConfig, String> messageSelector, Map<String, String> placeholders) {
        messenger.send(target, messageSelector.apply(messagesFor(target)), placeholders);
        soundPlayer.play(target, sounds.getNeutral());
    }

    public void sendReload(CommandSourceStack sender, Function<MessagesConfig, String> messageSelector, Map<String, String> placeholders) {
        messenger.send(sender.getSender(), messageSelector.apply(messagesFor(sender.getSender())), placeholders);
        soundPlayer.play(sender.getSender(), sounds.getCelebration());
    }

    public void sendVersion(CommandSourceStack sender, Function<MessagesConfig, String> messageSelector, Map<String, String> placeholders) {
        messenger.send(sender.getSender(), messageSelector.apply(messagesFor(sender.getSender())), placeholders);
        soundPlayer.play(sender.getSender(), sounds.getCelebration());
    }

    /**
     * Plays only the sound and sends no text.
     */
    public void playHelp(CommandSourceStack sender) {
        soundPlayer.play(sender.getSender(), sounds.getCelebration());
    }

    public void error(CommandSourceStack sender, Function<MessagesConfig, String> messageSelector, Map<String, String> placeholders) {
        messenger.send(sender.getSender(), messageSelector.apply(messagesFor(sender.getSender())), placeholders);
        soundPlayer.play(sender.getSender(), sounds.getAngry());
    }

    /**
     * Sends text with no sound, for extra lines after another call has already played one, such as
     * the restart notice in ReloadCommand.
     */
    public void sendMessage(CommandSourceStack sender, Function<MessagesConfig, String> messageSelector, Map<String, String> placeholders) {
        messenger.send(sender.getSender(), messageSelector.apply(messagesFor(sender.getSender())), placeholders);
    }
}
