package com.syvolor.juicytpa.sound;

import java.util.logging.Logger;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Plays a configured sound to a player through Adventure. Other senders hear nothing.
 */
public final class SoundPlayer {

    private final Logger logger;

    public SoundPlayer(Logger logger) {
        this.logger = logger;
    }

    public void play(CommandSender sender, SoundsConfig.Sound sound) {
        if (!(sender instanceof Player player) || sound == null || !sound.isEnabled()) {
            return;
        }
        try {
            // Key.key accepts both "entity.cat.purreow" and "minecraft:entity.cat.purreow".
            player.playSound(Sound.sound(Key.key(sound.getSound()), Sound.Source.MASTER, sound.getVolume(), sound.getPitch()));
        } catch (RuntimeException e) {
            logger.warning("Cannot play sound '" + sound.getSound() + "': " + e.getMessage());
        }
    }
}
