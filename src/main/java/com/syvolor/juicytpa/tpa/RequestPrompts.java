package com.syvolor.juicytpa.tpa;

/**
 * Builders for the clickable Accept/Reject hover prompts attached to a TPA
 * request, block-all notice and the request-list entries. Placeholder text,
 * hovers and formats come from the per-receiver pack the caller resolved;
 * only the {@code {player}} substitution happens here.
 */
public final class RequestPrompts {

    /**
     * Holds static builders only.
     */
    private RequestPrompts() {
    }

    /** A clickable {@code /tpaccept <sender>}. */
    public static String accept(String senderName, String text, String hover) {
        // Only the hover gets {player} replaced. The {ac} token is left in the returned string,
        // and text is used as given.
        return "<click:run_command:'/tpaccept " + senderName + "'><hover:show_text:'"
                + hover.replace("{player}", senderName) + "'>{ac}" + text + "</hover></click>";
    }

    /** A clickable {@code /tpadeny <sender>}. */
    public static String reject(String senderName, String text, String hover) {
        // Same shape as accept, but runs /tpadeny and leaves the {rc} token in place.
        return "<click:run_command:'/tpadeny " + senderName + "'><hover:show_text:'"
                + hover.replace("{player}", senderName) + "'>{rc}" + text + "</hover></click>";
    }

    /** A clickable "mode block" prompt from the warn nudges. */
    public static String blockAll(String text, String hover) {
        // No player is involved, so text and hover are used exactly as given.
        return "<click:run_command:'/tpamode block'><hover:show_text:'" + hover + "'>" + text + "</hover></click>";
    }

    /** A clickable {@code /tpablock <player>} from the harassment nudge. */
    public static String blockPlayer(String targetName, String text, String hover) {
        // Only the hover is substituted here. harassNudge replaces {player} in the button text
        // before calling.
        return "<click:run_command:'/tpablock " + targetName + "'><hover:show_text:'"
                + hover.replace("{player}", targetName) + "'>" + text + "</hover></click>";
    }

    /** A name entry for the pending-requests list: click to accept. */
    public static String listAccept(String playerName, String hover) {
        // The player name is both the command argument and the visible label.
        return "<click:run_command:'/tpaccept " + playerName + "'><hover:show_text:'"
                + hover.replace("{player}", playerName) + "'>" + playerName + "</hover></click>";
    }

    /** A name entry for the pending-requests list: click to cancel. */
    public static String listCancel(String playerName, String hover) {
        return "<click:run_command:'/tpacancel " + playerName + "'><hover:show_text:'"
                + hover.replace("{player}", playerName) + "'>" + playerName + "</hover></click>";
    }

    /** A name entry for the trusted-players row: click runs {@code /tpatrust <player>}. */
    public static String listTrust(String playerName, String hover) {
        return "<click:run_command:'/tpatrust " + playerName + "'><hover:show_text:'"
                + hover.replace("{player}", playerName) + "'>" + playerName + "</hover></click>";
    }
}
