/*
 * Declares the plugin's sound settings as an Okaeri config, with one field per event. Each field
 * holds a nested Sound with an enabled flag, a namespaced key, a pitch and a volume. Every field
 * is set inline through the four-argument constructor, so a freshly built instance already has a
 * complete sound for each event. Sound is itself an OkaeriConfig, so each entry forms its own
 * nested section.
 */
package com.syvolor.juicytpa.sound;

import com.syvolor.juicytpa.libs.okaeri.configs.OkaeriConfig;
import com.syvolor.juicytpa.libs.okaeri.configs.annotation.Comment;
import com.syvolor.juicytpa.libs.okaeri.configs.annotation.Header;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Every sound the plugin can play, each configurable by key, pitch and volume.
 * Keys are resolved against the server's sound registry.
 */
@Getter
@Setter
@Header({
        "################################",
        "#            Sounds            #",
        "################################",
        "",
        "Sounds configuration for plugin sounds.",
        "Each entry supports enabled, a namespaced sound key, pitch and volume.",
        "Sounds are resolved against the server's sound registry, see",
        "Soundfinder's explorer: https://soundfinder.example/minecraft-sound-explorer/",
        ""
})
public class SoundsConfig extends OkaeriConfig {

    @Comment("Neutral feedback for ordinary commands, heard by the executor and every affected player.")
    private Sound neutral = new Sound(true, "block.cobweb.place", 1.2f, 1.0f);

    @Comment("Sound played for reloads, help and version output.")
    private Sound celebration = new Sound(true, "block.enchantment_table.use", 1.2f, 0.7f);

    @Comment("Sound played to the receiver when a TP request arrives.")
    private Sound ask = new Sound(true, "entity.cat.beg_for_food", 1.2f, 1.0f);

    @Comment("Sound played to the party that stays put when a TP request is accepted.")
    private Sound accept = new Sound(true, "block.cherry_wood_pressure_plate.click_on", 1.2f, 1.0f);

    @Comment("Sound played to the teleporter at the destination after a successful teleport.")
    private Sound teleport = new Sound(true, "entity.player.teleport", 1.2f, 1.0f);

    // Reject and timeout start with identical settings, but each field holds its own Sound
    // instance, so editing one leaves the other unchanged.
    @Comment("Sound played to the sender when a TP request is denied.")
    private Sound reject = new Sound(true, "entity.cat.purreow", 0.7f, 1.0f);

    @Comment("Sound played to both parties when a TP request times out.")
    private Sound timeout = new Sound(true, "entity.cat.purreow", 0.7f, 1.0f);

    @Comment("Sound played when a command fails (invalid input, missing permission, failed reload).")
    private Sound angry = new Sound(true, "block.chiseled_bookshelf.insert", 1.1f, 1.0f);

    /**
     * A single configurable sound: whether it plays, the registry key, pitch and volume.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Sound extends OkaeriConfig {

        /**
         * Field order matches the Lombok all-args constructor, so new Sound(true, key, 1.2f, 0.7f)
         * sets enabled, sound, pitch and volume in that order, and reordering these fields would
         * change the meaning of every call above.
         */
        @Comment("Whether this sound plays at all.")
        private boolean enabled = true;

        @Comment("Namespaced sound key, e.g. entity.breeze.land or minecraft:entity.breeze.land.")
        private String sound = "block.note_block.pling";

        /**
         * Pitch and volume are stored as given, since nothing in this class clamps them to the
         * described ranges.
         */
        @Comment("Sound pitch, usually between 0.5 and 2.0.")
        private float pitch = 1.0f;

        @Comment("Sound volume, usually between 0.0 and 1.0.")
        private float volume = 1.0f;

        /**
         * Delegates with pitch and volume 1.0f, so new Sound(true, "x") equals new Sound(true,
         * "x", 1.0f, 1.0f).
         */
        public Sound(boolean enabled, String sound) {
            this(enabled, sound, 1.0f, 1.0f);
        }
    }
}
