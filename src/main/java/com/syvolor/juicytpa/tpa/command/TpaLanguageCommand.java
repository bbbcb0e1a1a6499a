/*
 * Builds the Brigadier node that lets a player pin the language of teleport prompts, which
 * PlayerLanguage stores under the player's UUID. Both execution branches go through run, which
 * rejects non-player senders first. A missing argument reports the current pin or the
 * locale-derived language, the word auto removes the pin, and any other word must resolve through
 * TpaLanguages.matches before it is stored. Feedback goes through CommandContext with named
 * placeholders, and every path returns 1 on success and 0 on error.
 */
package com.syvolor.juicytpa.tpa.command;

import com.syvolor.juicytpa.command.CommandContext;
import com.syvolor.juicytpa.command.Permissions;
import com.syvolor.juicytpa.message.TpaLanguages;
import com.syvolor.juicytpa.tpa.PlayerLanguage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;

/**
 * {@code /tpa language [auto|lang]} - Pins the player's language for teleport prompts, or
 * returns to following the client locale. It requires {@code juicytpa.language} and is denied
 * to console.
 */
public class TpaLanguageCommand {

    private final CommandContext ctx;
    /**
     * Per-player pin store; a null lookup result means the player follows the client locale.
     */
    private final PlayerLanguage languages;

    public TpaLanguageCommand(CommandContext ctx, PlayerLanguage languages) {
        this.ctx = ctx;
        this.languages = languages;
    }

    /**
     * The label is passed in, so the same subtree can be mounted under whatever literal the caller
     * chooses.
     */
    public LiteralArgumentBuilder<CommandSourceStack> node(String label) {
        return Commands.literal(label)
                .requires(CommandContext.requiresPermission(Permissions.LANGUAGE))
                .executes(context -> run(context.getSource(), null))
                .then(Commands.argument("language", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // The remaining input is lowercased, so typing "AU" still offers auto.
                            String prefix = builder.getRemainingLowerCase();
                            // An empty prefix matches everything, so a bare tab lists auto
                            // followed by every supported code.
                            if ("auto".startsWith(prefix)) {
                                builder.suggest("auto");
                            }
                            for (String code : TpaLanguages.SUPPORTED) {
                                if (code.startsWith(prefix)) {
                                    builder.suggest(code);
                                }
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> run(context.getSource(),
                                StringArgumentType.getString(context, "language"))));
    }

    /**
     * Input is null when the command is run without an argument, which the first executes does.
     */
    private int run(CommandSourceStack source, String input) {
        if (!(source.getSender() instanceof Player player)) {
            ctx.error(source, m -> m.getTpa().getPlayerOnly(), Map.of());
            return 0;
        }
        // The blank check also covers a word made only of whitespace, treating it like no
        // argument.
        if (input == null || input.isBlank()) {
            return show(source, player);
        }
        // The word is stripped and compared case-insensitively, and auto is checked before code
        // lookup, so "AUTO" clears the pin rather than being looked up as a code.
        if ("auto".equalsIgnoreCase(input.strip())) {
            return clear(source, player);
        }
        // The unstripped input goes to matches, while the error message below shows the stripped
        // form together with the full supported list.
        Optional<String> code = TpaLanguages.matches(input);
        if (code.isEmpty()) {
            ctx.error(source, m -> m.getCore().getLanguageUnknown(),
                    Map.of("input", input.strip(), "codes", String.join(", ", TpaLanguages.SUPPORTED)));
            return 0;
        }
        // The stored value is the code returned by matches, not the raw input, so the store only
        // ever receives codes that TpaLanguages resolved.
        languages.set(player.getUniqueId(), code.get());
        ctx.send(source, m -> m.getCore().getLanguageSet(),
                Map.of("name", TpaLanguages.label(code.get())));
        return 1;
    }

    /** Reports the currently pinned language, or the automatically chosen one. */
    private int show(CommandSourceStack source, Player player) {
        String pin = languages.get(player.getUniqueId());
        if (pin != null) {
            ctx.send(source, m -> m.getCore().getLanguageShow(), Map.of("name", TpaLanguages.label(pin)));
            return 1;
        }
        // With no pin, the reported name comes from the client locale tag passed through normalize
        // and then label.
        ctx.send(source, m -> m.getCore().getLanguageShowAuto(),
                Map.of("name", TpaLanguages.label(TpaLanguages.normalize(localeTag(player)))));
        return 1;
    }

    /** Removes the pin so that the client locale takes over again. */
    private int clear(CommandSourceStack source, Player player) {
        // The pin is cleared first, and the reply names the language the client locale now yields.
        languages.clear(player.getUniqueId());
        ctx.send(source, m -> m.getCore().getLanguageAuto(),
                Map.of("name", TpaLanguages.label(TpaLanguages.normalize(localeTag(player)))));
        return 1;
    }

    /** Returns the client's locale as a language tag, or null if no locale is known. */
    private static String localeTag(Player player) {
        // Locale.toLanguageTag uses hyphens, so a client locale of en_US produces "en-US".
        return player.locale() == null ? null : player.locale().toLanguageTag();
    }
}
