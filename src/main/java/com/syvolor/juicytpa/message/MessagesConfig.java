/*
 * Holds the default text of every player-facing message as one configuration object, split into a
 * top-level prefix and three nested sections for core, teleport-request and help text. Each field
 * initializer is the default for its entry. Each @Comment names the placeholders its entry
 * accepts, written as tokens in curly braces. Angle-bracket tags in the strings give colour,
 * gradients, hover tooltips and click actions. Lombok generates a getter and setter for every
 * field. The single piece of logic is Tpa.modeName, which turns a TpaMode into its configured
 * display name.
 */
package com.syvolor.juicytpa.message;

import com.syvolor.juicytpa.api.TpaMode;
import com.syvolor.juicytpa.libs.okaeri.configs.OkaeriConfig;
import com.syvolor.juicytpa.libs.okaeri.configs.annotation.Comment;

import lombok.Getter;
import lombok.Setter;

/**
 * Class-level Lombok annotations generate getPrefix, getCore, getTpa and getHelp, plus matching
 * setters. The nested sections extend OkaeriConfig themselves so they can be stored as
 * sub-sections of this one.
 */
@Getter
@Setter
public class MessagesConfig extends OkaeriConfig {

    /**
     * Tags close in the reverse order they were opened: bold inside gradient inside the grey
     * colour. The space after the closing bracket separates the prefix from whatever text follows
     * it.
     */
    @Comment("Prefix prepended to every message, trailing space included")
    private String prefix = "<#a6a6a6>[<gradient:#44e63e:#60e95b><bold>J</bold>uicy<bold>TPA</bold></gradient>]</#a6a6a6> ";

    /**
     * Creating the section here means a new MessagesConfig already holds every Core default.
     * setCore can still replace the whole section object.
     */
    @Comment("Core plugin messages")
    private Core core = new Core();

    /**
     * Created eagerly for the same reason as core, so every Tpa default is present on a fresh
     * instance.
     */
    @Comment("Teleport request messages")
    private Tpa tpa = new Tpa();

    /**
     * Created eagerly like the other sections. It holds only plain description strings and no
     * placeholders.
     */
    @Comment("Help menu command descriptions")
    private Help help = new Help();

    public static class Core extends OkaeriConfig {

        @Comment("Sent when a reload succeeds (use {time})")
        @Getter @Setter
        private String reloadSuccess = "\\n{prefix}{plain}Configuration reloaded in {hl}{time}ms{plain}.";

        @Comment("Sent when a reload fails (use {time})")
        @Getter @Setter
        private String reloadFailure = "{prefix}{error}Reload failed in {time}ms. Check the console for details.";

        @Comment("Sent when changed labels need a restart")
        @Getter @Setter
        private String reloadRestartRequired = "{prefix}{hl}Reload complete. {plain}Command label changes need a server restart.";

        @Comment("Help header (use {version})")
        @Getter @Setter
        private String helpHeader = "\\n{prefix}{brand}JuicyTPA {version} Help:";

        @Comment("One help entry (use {syntax} and {description})")
        @Getter @Setter
        private String helpEntryFormat = "{brand}» {hl}{syntax}{plain}: {description}";

        @Comment("Sent when a help query matches no commands")
        @Getter @Setter
        private String helpNoMatch = "{prefix}{plain}No commands match that query.";

        @Comment("Sent when no commands are visible to the sender")
        @Getter @Setter
        private String helpNoCommands = "{prefix}{plain}No commands are available for you.";

        @Comment("Version command output (use {version} and {authors})")
        @Getter @Setter
        private String versionSuccess = "\n{prefix}{brand}Version {hl}{version}\n{brand}» {hl}Authors: {plain}{authors}\n{brand}» {hl}Links: {modrinth}{plain} | {github}{plain} | {donate}";

        @Comment("Update notice (use {latest}, {current}, {url} and {modrinth-url})")
        @Getter @Setter
        private String updateAvailable = "\\n{prefix}{hl}JuicyTPA {latest}{brand} is available (running {hl}{current}{brand}).\\n{brand}» {hl}Update: {modrinth} {plain}| {github} {plain}| {discord}";

        @Comment("Sent when the sender lacks a permission (use {permission})")
        @Getter @Setter
        private String noPermission = "{prefix}{error}You do not have the permission {hl}'{permission}'{error} to use this command.";

        @Comment("Sent when a target selector matched no players")
        @Getter @Setter
        private String noTargets = "{prefix}{error}No players matched that target selector.";

        @Comment("Sent when console runs a command without a target selector")
        @Getter @Setter
        private String consoleNeedsTarget = "{prefix}{error}Console must specify a target.";

        @Comment("Modrinth link button (use {url})")
        @Getter @Setter
        private String linkModrinth = "<click:open_url:'{url}'><hover:show_text:'<#5ae663>Open on Modrinth'><#5ae663>Modrinth</hover></click>";

        @Comment("GitHub link button (use {url})")
        @Getter @Setter
        private String linkGithub = "<click:open_url:'{url}'><hover:show_text:'<#5a88e6>Open on GitHub'><#5a88e6>GitHub</hover></click>";

        @Comment("Discord link button (use {url})")
        @Getter @Setter
        private String linkDiscord = "<click:open_url:'{url}'><hover:show_text:'<#6258f2>Join the Discord'><#6258f2>Discord</hover></click>";

        @Comment("Donate link button (use {url})")
        @Getter @Setter
        private String linkDonate = "<click:open_url:'{url}'><hover:show_text:'<#ff5e5b>Support on Ko-fi'><#ff5e5b>Donate</hover></click>";

        @Comment("Separator between version authors")
        @Getter @Setter
        private String versionComma = "<gray>,</gray>";

        @Comment("'and' word between version authors")
        @Getter @Setter
        private String versionAnd = "<gray>and</gray>";

        @Comment("Language shown when pinned (use {name})")
        @Getter @Setter
        private String languageShow = "{prefix}{plain}Language: {hl}{name}{plain}.";

        @Comment("Language shown when following the client (use {name})")
        @Getter @Setter
        private String languageShowAuto = "{prefix}{plain}Language follows your client: {hl}{name}{plain}.";

        @Comment("Sent when the language is pinned (use {name})")
        @Getter @Setter
        private String languageSet = "{prefix}{sc}Language set to {hl}{name}{sc}. It will no longer follow your client.";

        @Comment("Sent when the pin is cleared (use {name})")
        @Getter @Setter
        private String languageAuto = "{prefix}{sc}Language follows your client again: {hl}{name}{sc}.";

        @Comment("Sent for an unknown language (use {input} and {codes})")
        @Getter @Setter
        private String languageUnknown = "{prefix}{error}Unknown language {hl}{input}{error}. Use {hl}{codes}{error} or {hl}auto{error}.";
    }

    /**
     * Class-level Lombok generates getters such as getModeNormal for every field below. modeName
     * relies on those getters.
     */
    @Getter
    @Setter
    public static class Tpa extends OkaeriConfig {

        @Comment("Request notice sent to the receiver (use {body}, {time}, {accept} and {reject})")
        private String requestReceived = "\\n{prefix}\\n{brand}» {body}\\n{brand}» {plain}Accept within {hl}{time}{plain}.\\n{accept} {plain}| {reject}\\n";

        @Comment("Receiver notice body for /tpa requests (use {player})")
        private String requestAskBody = "{hl}{player} {plain}has sent you a {hl}TP request{plain}.";

        @Comment("Receiver notice body for /tpahere requests (use {player})")
        private String requestHereBody = "{hl}{player} {plain}wants you to {wn}TP to them{plain}.";

        @Comment("Request actionbar shown to the receiver (use {player})")
        private String requestReceivedActionbar = "{ac}{hl}{player} {ac}wants to TP!";

        @Comment("Clickable accept button text in the request notice, shown in {ac}")
        private String acceptText = "[✔ Accept]";

        @Comment("Clickable reject button text in the request notice, shown in {rc}")
        private String rejectText = "[✕ Reject]";

        @Comment("Request confirmation sent to the sender (use {player} and {time})")
        private String requestSent = "{prefix}{sc}Sent TP request to {hl}{player}{sc}. They have {hl}{time}{sc} to accept.";

        @Comment("Request actionbar shown to the sender (use {player})")
        private String requestSentActionbar = "{sc}Sent TP request to {hl}{player}{sc}.";

        @Comment("Accept confirmation sent to the receiver (use {player})")
        private String acceptReceiver = "{prefix}{ac}Accepted TP request from {hl}{player}{ac}.";

        @Comment("Accept notice sent to the sender (use {player})")
        private String acceptSender = "{prefix}{ac}TP request accepted by {hl}{player}{ac}.";

        @Comment("Deny confirmation sent to the receiver (use {player})")
        private String denyReceiver = "{prefix}{rc}Denied TP request from {hl}{player}{rc}.";

        @Comment("Deny notice sent to the sender (use {player})")
        private String denySender = "{prefix}{rc}TP request denied by {hl}{player}{rc}.";

        /**
         * Denial has four entries: a chat line and an actionbar line for each side. The chat lines
         * include {prefix} and the actionbar lines do not.
         */
        @Comment("Deny actionbar shown to the receiver (use {player})")
        private String denyReceiverActionbar = "{rc}Denied {hl}{player}{rc}.";

        @Comment("Deny actionbar shown to the sender (use {player})")
        private String denySenderActionbar = "{rc}Denied by {hl}{player}{rc}.";

        @Comment("Timeout notice sent to the sender (use {player})")
        private String timeoutSender = "{prefix}{error}TP request to {hl}{player}{error} timed out.";

        @Comment("Timeout notice sent to the receiver (use {player})")
        private String timeoutReceiver = "{prefix}{error}TP request from {hl}{player}{error} timed out.";

        @Comment("Timeout actionbar shown to the sender (use {player})")
        private String timeoutSenderActionbar = "{error}Request to {hl}{player}{error} timed out.";

        @Comment("Timeout actionbar shown to the receiver (use {player})")
        private String timeoutReceiverActionbar = "{error}Request from {hl}{player}{error} timed out.";

        @Comment("Cancel confirmation sent to the sender (use {player})")
        private String cancelSender = "{prefix}{plain}Cancelled TP request to {hl}{player}{plain}.";

        @Comment("Cancel notice sent to the receiver (use {player})")
        private String cancelReceiver = "{prefix}{plain}TP request from {hl}{player}{plain} was cancelled.";

        @Comment("Sent when the sender changes their TPA mode (use {mode})")
        private String modeSet = "{prefix}{sc}TPA mode set to {hl}{mode}{sc}.";

        @Comment("Sent when the mode name is invalid (use {input})")
        private String modeInvalid = "{prefix}{error}Unknown TPA mode {hl}{input}{error}.";

        @Comment("Display name of the normal TPA mode, used in messages and placeholders")
        private String modeNormal = "Normal";

        @Comment("Display name of the block-all TPA mode, used in messages and placeholders")
        private String modeBlockAll = "<#f5c542>Block All";

        @Comment("Display name of the accept-all TPA mode, used in messages and placeholders")
        private String modeAcceptAll = "<#f5535e>Accept All";

        @Comment("Sent when the sender targets themselves")
        private String selfRequest = "{prefix}{error}You cannot send a TP request to yourself.";

        @Comment("Sent when the sender already has a pending request and concurrency is off")
        private String alreadyPending = "{prefix}{error}You already have a pending TP request.";

        @Comment("Sent when the receiver blocks requests (use {player})")
        private String receiverBlocked = "{prefix}{hl}{player} {error}is not accepting TP requests.";

        @Comment("Sent when the receiver has no pending requests to answer")
        private String noPending = "{prefix}{error}You have no pending TP requests.";

        @Comment("Sent when the receiver has no request from that player (use {player})")
        private String noPendingFrom = "{prefix}{error}You have no TP request from {hl}{player}{error}.";

        @Comment("Sent when argless accept/deny matches several requests")
        private String multiplePending = "{prefix}{error}You have multiple pending TP requests. Specify a player.";

        @Comment("Sent when the sender has no outgoing requests to cancel")
        private String noOutgoing = "{prefix}{error}You have no outgoing TP requests.";

        @Comment("Sent when the sender has no request to that player (use {player})")
        private String noOutgoingTo = "{prefix}{error}You have no TP request to {hl}{player}{error}.";

        @Comment("Sent when a selector resolves to anything but one player")
        private String notSingle = "{prefix}{error}Specify exactly one player.";

        @Comment("Sent when a removed selector (@s or @p) is used")
        private String selectorUnsupported = "{prefix}{error}That selector is not supported. Name a player instead.";

        @Comment("Sent when console runs a player-only TPA command")
        private String playerOnly = "{prefix}{error}Only players can use this command.";

        @Comment("Sent when a command runs without its required target (use {syntax})")
        private String usage = "{prefix}{error}Usage: {hl}{syntax}{error}.";

        @Comment("Hover tooltip of the accept button (use {player})")
        private String acceptHover = "{ac}Click to accept {hl}{player}{ac}.";

        @Comment("Hover tooltip of the reject button (use {player})")
        private String rejectHover = "{rc}Click to reject {hl}{player}{rc}.";

        @Comment("Hover tooltip of the block-all nudge button")
        private String blockAllHover = "{lh}Click to block all requests.";

        @Comment("Hover tooltip of the block-player nudge button (use {player})")
        private String blockPlayerHover = "{lh}Click to block {hl}{player}{lh}.";

        @Comment("Hover tooltip of /tpalist names running /tpacancel (use {player})")
        private String listCancelHover = "{sc}Click to cancel {hl}{player}{sc}.";

        @Comment("Hover tooltip of /tpalist names running /tpatrust (use {player})")
        private String listTrustHover = "{hl}Click to untrust {hl}{player}{hl}.";

        @Comment("Sent when the sender is still on cooldown (use {time})")
        private String sendCooldown = "{prefix}{error}Wait {hl}{time}{error} before sending another TP request.";

        @Comment("Sent when the receiver blocked the sender (use {player})")
        private String requestBlocked = "{prefix}{hl}{player} {error}has blocked you.";

        @Comment("Sent when the sender blocks a player (use {player})")
        private String blockAdded = "{prefix}{sc}Blocked TP requests from {hl}{player}{sc}.";

        @Comment("Sent when the sender unblocks a player (use {player})")
        private String blockRemoved = "{prefix}{sc}Unblocked TP requests from {hl}{player}{sc}.";

        @Comment("Sent when the sender tries to block themselves")
        private String blockSelf = "{prefix}{error}You cannot block yourself.";

        @Comment("Sent when the sender trusts a player (use {player})")
        private String trustAdded = "{prefix}{sc}Now auto-accepting TP requests from {hl}{player}{sc}.";

        @Comment("Sent when the sender untrusts a player (use {player})")
        private String trustRemoved = "{prefix}{sc}No longer auto-accepting TP requests from {hl}{player}{sc}.";

        @Comment("Sent when the sender tries to trust themselves")
        private String trustSelf = "{prefix}{error}You cannot trust yourself.";

        @Comment("Sent when a bulk request finishes (use {count})")
        private String tpallSent = "{prefix}{sc}Sent TP requests to {hl}{count} players{sc}.";

        @Comment("Sent when a pending request is auto-cancelled by another accept (use {player})")
        private String autoCancelled = "{prefix}{plain}TP request to {hl}{player}{plain} was cancelled.";

        @Comment("Request type word for /tpa, used via {type} in warnings")
        private String requestTypeAsk = "TP to you";

        @Comment("Request type word for /tpahere, used via {type} in warnings")
        private String requestTypeHere = "TP to them";

        @Comment("Warning sent before requesting from an AFK player (use {player} and {type})")
        private String warnAfk = "{prefix}{wn}Looks like {hl}{player} {wn}has been {lh}AFK {wn}for a while. {hl}Re-send {wn}to confirm {hl}{type}{wn}.";

        @Comment("Warning sent before requesting from a frequent canceller (use {player} and {type})")
        private String warnCanceller = "{prefix}{wn}Looks like {hl}{player} {wn}keeps rejecting {hl}TP requests{wn} lately. {hl}Re-send {wn}to confirm {hl}{type}{wn}.";

        @Comment("Nudge shown after rejecting several requests (use {button})")
        private String nudgeCancel = "\\n{prefix}{wn}Looks like you've rejected multiple {hl}TP requests{wn} now.\\n{button}";

        @Comment("Nudge shown after missing several requests while away (use {button})")
        private String nudgeAfk = "\\n{prefix}{wn}Looks like you've missed multiple {hl}TP requests{wn} while away.\\n{button}";

        @Comment("Nudge shown when one sender keeps requesting (use {player} and {button})")
        private String nudgeHarass = "\\n{prefix}{wn}Looks like {hl}{player} {wn}keeps sending you {hl}TP requests{wn}.\\n{button}";

        @Comment("Block-all button text in nudges, wrapped with its click action")
        private String warnBlockAllButton = "{lh}[💻 Block All]";

        @Comment("Block-player button text in nudges, wrapped with its click action (use {player})")
        private String warnBlockPlayerButton = "{lh}[👤 Block {player}]";

        @Comment("Sent when /tpalist finds nothing pending")
        private String listEmpty = "{prefix}{plain}You have no pending TP requests.";

        @Comment("Header of the /tpalist listing")
        private String listHeader = "\\n{prefix}{brand}TPA List:";

        @Comment("One /tpalist category line (use {category} and {players})")
        private String listLine = "{brand}• {plain}{category} {brand}» {hl}{players}";

        @Comment("Category for incoming /tpa requests in /tpalist")
        private String listIncomingAsk = "Received TP requests";

        @Comment("Category for incoming /tpahere requests in /tpalist")
        private String listIncomingHere = "Received TPH requests";

        @Comment("Category for outgoing /tpahere requests in /tpalist")
        private String listOutgoingAsk = "Sent TPH requests";

        @Comment("Category for outgoing /tpa requests in /tpalist")
        private String listOutgoingHere = "Sent TP requests";

        @Comment("Name separator in /tpalist lines")
        private String listComma = "{hl},";

        @Comment("'and' word in /tpalist lines")
        private String listAnd = "{hl}and";

        @Comment("Overflow tail in /tpalist lines (use {count})")
        private String listMore = "{plain}, and {hl}{count} more.";

        @Comment("Category word for trusted players in /tpalist")
        private String listTrusted = "Trusted";

        @Comment("Sent when an API listener vetoes sending or accepting a request")
        private String externalDenied = "{prefix}{error}An external check blocked this teleport request.";

        /**
         * Maps each TpaMode constant to its display string through the Lombok getters, so values
         * loaded or set at runtime are returned rather than the initial defaults. The switch
         * expression has no default branch, so it must cover every TpaMode constant to compile. A
         * null mode throws NullPointerException. Example: BLOCK_ALL returns "<#f5c542>Block All"
         * with the default settings.
         */
        public String modeName(TpaMode mode) {
            return switch (mode) {
                case NORMAL -> getModeNormal();
                case BLOCK_ALL -> getModeBlockAll();
                case ACCEPT_ALL -> getModeAcceptAll();
            };
        }
    }

    @Getter
    @Setter
    public static class Help extends OkaeriConfig {

        @Comment("Help description of the help command")        private String help        = "Shows this help menu.";
        @Comment("Help description of the version command")     private String version     = "Shows the plugin version.";
        @Comment("Help description of the tpa command")         private String tpa         = "Asks to teleport to a player.";
        @Comment("Help description of the tpahere command")     private String tpahere     = "Asks a player to teleport to you.";
        @Comment("Help description of the tpaccept command")    private String tpaccept    = "Accepts a TP request.";
        @Comment("Help description of the tpadeny command")     private String tpadeny     = "Denies a TP request.";
        @Comment("Help description of the tpacancel command")   private String tpacancel   = "Cancels an outgoing TP request.";
        @Comment("Help description of the tpalist command")     private String tpalist     = "Lists your pending TP requests.";
        @Comment("Help description of the tpatrust command")    private String tpatrust    = "Trusts a player to auto-accept their TP requests.";
        @Comment("Help description of the tpacceptall command") private String tpacceptall = "Flips between accept-all and normal mode.";
        @Comment("Help description of the tpablockall command") private String tpablockall = "Flips between block-all and normal mode.";
        @Comment("Help description of the tpablock command")    private String tpablock    = "Blocks or unblocks a player's requests.";
        @Comment("Help description of the tpall command")       private String tpall       = "Requests everyone at once.";
        @Comment("Help description of the tpamode command")     private String tpamode     = "Cycles or sets your TPA mode.";
        @Comment("Help description of the tpalanguage command") private String tpalanguage = "Shows or sets your language.";
        /**
         * Like every entry in this section, this is plain text with no placeholders or tags.
         */
        @Comment("Help description of the reload command")      private String reload      = "Reloads the plugin configuration.";
    }
}
