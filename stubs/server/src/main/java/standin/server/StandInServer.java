// Stand-in for the Paper server (host program), written for this project: loads one plug-in and plays input actions.
package standin.server;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in server: start(...) loads and enables one plug-in, run(action) performs one input action
 * on the "Server thread" and returns the lines printed meanwhile, stop() disables it all again.
 */
public final class StandInServer implements Server {
    static final String USAGE = "[--placeholderapi] [--luckperms] [--taken <label>]... [--release <version>]"
            + " <plug-in jar or classes directory>";
    static final String ACTIONS = "Actions: join <name> [locale] | quit <name> | op <name> | perm <name> <node> true|false"
            + " | <name> /<command> | console /<command> | tab <name> /<partial> | wait <seconds>"
            + " | papi <name> <text> | meta <name> <key> <value> | stop";
    private static final String API_PROPERTY = "juicytpa.github.api";

    /** An offline player: its UUID and, when known, its last name. */
    private record Offline(UUID id, String name, StandInServer server) implements OfflinePlayer {
        @Override
        public UUID getUniqueId() { return id; }

        @Override
        public String getName() { return name != null ? name : server.knownNames.get(id); }

        @Override
        public Player getPlayer() { return server.getPlayer(id); }
    }

    private final File folder;
    private final Consumer<String> echo;
    private final List<String> lines = new ArrayList<>();
    private final Logger logger = Logger.getLogger("Server");
    private final LogCapture logCapture = new LogCapture(this);
    private final Scheduling scheduling;
    private final Plugins plugins = new Plugins(this);
    private final BrigadierCommands commands = new BrigadierCommands(this);
    private final ConsoleSender console = new ConsoleSender(this);
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<UUID, String> knownNames = new ConcurrentHashMap<>();
    private final Set<String> operators = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, Boolean>> grants = new ConcurrentHashMap<>();
    private final List<JavaPlugin> enabled = new CopyOnWriteArrayList<>();
    private Map<String, String> permissionDefaults = Map.of();
    private boolean placeholderApi;
    private LuckPermsHost luckPerms;
    private ReleaseEndpoint release;
    private String previousApiProperty;
    private URLClassLoader loader;
    private int joins;
    private volatile boolean stopped;

    private StandInServer(File folder, Consumer<String> echo) {
        this.folder = folder.getAbsoluteFile();
        this.echo = echo == null ? line -> { } : echo;
        this.scheduling = new Scheduling(this);
    }

    /**
     * Starts a server in serverFolder with the command-line arguments
     * {@code [--placeholderapi] [--luckperms] [--taken <label>]... [--release <version>] <plug-in>};
     * echo receives every output line as it is printed.
     * @throws IllegalArgumentException if the arguments do not follow that form
     */
    public static StandInServer start(File serverFolder, Consumer<String> echo, String... args) {
        boolean papi = false;
        boolean lp = false;
        List<String> taken = new ArrayList<>();
        String version = null;
        String location = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--placeholderapi" -> papi = true;
                case "--luckperms" -> lp = true;
                case "--taken", "--release" -> {
                    if (i + 1 >= args.length) throw new IllegalArgumentException("Usage: " + USAGE);
                    if (args[i].equals("--taken")) taken.add(args[++i]); else version = args[++i];
                }
                default -> {
                    if (args[i].startsWith("--") || location != null) throw new IllegalArgumentException("Usage: " + USAGE);
                    location = args[i];
                }
            }
        }
        if (location == null) throw new IllegalArgumentException("Usage: " + USAGE);
        StandInServer server = new StandInServer(serverFolder, echo);
        server.boot(papi, lp, taken, version, new File(location));
        return server;
    }

    private void boot(boolean papi, boolean lp, List<String> taken, String version, File location) {
        Bukkit.setServer(this);
        logCapture.install();
        loadNames();
        scheduling.onMain(() -> {
            if (papi) {
                PlaceholderAPI.reset();
                placeholderApi = true;
                enableHost("PlaceholderAPI", "2.11.6");
            }
            if (lp) {
                luckPerms = new LuckPermsHost(this);
                luckPerms.register();
                enableHost("LuckPerms", "5.5");
            }
            if (!taken.isEmpty()) {
                JavaPlugin other = enableHost("OtherPlugin", "1.0");
                taken.forEach(label -> commands.take(label, other));
            }
            if (version != null) {
                try {
                    release = new ReleaseEndpoint(version);
                    previousApiProperty = System.getProperty(API_PROPERTY);
                    System.setProperty(API_PROPERTY, release.base());
                    print("[server] Release endpoint " + release.base() + " answers v" + version);
                } catch (IOException e) {
                    logger.log(Level.SEVERE, "Could not start the release endpoint", e);
                }
            }
            load(location);
            print("[server] Done");
        });
    }

    private JavaPlugin enableHost(String name, String version) {
        JavaPlugin host = new Plugins.HostPlugin();
        host.init(this, new PluginDescriptionFile(name, version, Plugins.HostPlugin.class.getName()),
                new File(folder, "plugins/" + name), new Plugins.Lifecycle());
        plugins.add(host);
        host.setEnabled(true);
        enabled.add(host);
        print("[server] Enabled " + name + " v" + version + " (stand-in)");
        return host;
    }

    /** Loads the plug-in as Paper does, enables it and fires COMMANDS to its handlers. */
    private void load(File location) {
        JavaPlugin plugin;
        PluginDescriptionFile description;
        Plugins.Lifecycle lifecycle = new Plugins.Lifecycle();
        try {
            loader = new URLClassLoader(new URL[] {location.getAbsoluteFile().toURI().toURL()},
                    StandInServer.class.getClassLoader());
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) throw new IllegalStateException("No plugin.yml in " + location);
            try (InputStream in = yml.openStream()) {
                description = new PluginDescriptionFile(in);
            }
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(folder, "plugins/" + description.getName()), lifecycle);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Could not load '" + location + "'", t);
            return;
        }
        permissionDefaults = description.getPermissionDefaults();
        plugins.add(plugin);
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + description.getName(), t);
            disable(plugin);
            return;
        }
        enabled.add(plugin);
        print("[server] Enabled " + description.getName() + " v" + description.getVersion());
        commands.registeringFor(plugin);
        ReloadableRegistrarEvent<Commands> event = () -> commands;
        lifecycle.fire(LifecycleEvents.COMMANDS, event, this);
    }

    private void disable(JavaPlugin plugin) {
        try {
            plugin.setEnabled(false);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
    }

    /** Performs one input action and returns every line printed until it finished. */
    public List<String> run(String action) {
        int from;
        synchronized (lines) {
            from = lines.size();
        }
        String text = action.replaceAll("[\r\n]+$", "").stripLeading();
        String[] words = text.strip().split("\\s+");
        if (stopped) {
            print("[server] The server is stopped");
        } else if (words[0].equals("stop") && words.length == 1) {
            stop();
        } else if (words[0].equals("wait") && words.length == 2 && words[1].matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            try {
                Thread.sleep(Math.round(Double.parseDouble(words[1]) * 1000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            scheduling.onMain(() -> perform(text, words));
        }
        synchronized (lines) {
            return List.copyOf(lines.subList(from, lines.size()));
        }
    }

    /** Every line printed since start. */
    public List<String> output() {
        synchronized (lines) {
            return List.copyOf(lines);
        }
    }

    private void perform(String text, String[] words) {
        String rest = text.indexOf(' ') < 0 ? "" : text.substring(text.indexOf(' ') + 1);
        String afterName = rest.indexOf(' ') < 0 ? "" : rest.substring(rest.indexOf(' ') + 1);
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                if (words.length > 3 || words.length < 2) usage();
                else join(words[1], words.length == 3 ? Locale.forLanguageTag(words[2].replace('_', '-')) : Locale.US);
            }
            case "quit" -> {
                StandInPlayer player = words.length == 2 ? online(words[1]) : null;
                if (words.length != 2) usage();
                else if (player != null) {
                    // No PlayerQuitEvent is fired here, unlike Paper, so listeners never hear of a
                    // quit.
                    online.remove(player);
                    print("[server] " + player.getName() + " left the game");
                }
            }
            case "op" -> {
                if (words.length != 2) usage();
                else {
                    // Operators are kept by lower-cased name here, whereas Paper keeps ops.json
                    // entries by UUID.
                    operators.add(words[1].toLowerCase(Locale.ROOT));
                    print("[server] Made " + words[1] + " a server operator");
                }
            }
            case "perm" -> {
                if (words.length != 4 || !words[3].matches("true|false")) usage();
                else {
                    grants.computeIfAbsent(words[1].toLowerCase(Locale.ROOT), n -> new ConcurrentHashMap<>())
                            .put(words[2], Boolean.parseBoolean(words[3]));
                    print("[server] Set " + words[2] + " to " + words[3] + " for " + words[1]);
                }
            }
            case "tab" -> {
                if (words.length < 3 || !afterName.startsWith("/")) {
                    usage();
                    return;
                }
                CommandSender sender = sender(words[1]);
                if (sender == null) return;
                List<String> suggestions = commands.suggest(sender, afterName.substring(1));
                String prefix = sender == console ? "[console]" : "[" + sender.getName() + "]";
                print(prefix + " (tab)" + (suggestions.isEmpty() ? "" : " " + String.join(" ", suggestions)));
            }
            case "papi" -> {
                if (!placeholderApi) print("[server] papi needs --placeholderapi");
                else if (words.length < 3) usage();
                else print("[papi] " + PlaceholderAPI.setPlaceholders(getOfflinePlayer(words[1]), afterName));
            }
            case "meta" -> {
                if (luckPerms == null) print("[server] meta needs --luckperms");
                else if (words.length < 4) usage();
                else {
                    String value = afterName.substring(afterName.indexOf(' ') + 1);
                    luckPerms.setMeta(words[1], words[2], value);
                    print("[server] Set meta " + words[2] + " to " + value + " for " + words[1]);
                }
            }
            default -> {
                if (!rest.startsWith("/")) usage();
                else {
                    CommandSender sender = sender(words[0]);
                    if (sender != null) commands.execute(sender, rest.substring(1));
                }
            }
        }
    }

    private void usage() {
        print("[server] Unknown action. " + ACTIONS);
    }

    /** The console or the online player of that name; prints a notice and gives null if offline. */
    private CommandSender sender(String name) {
        if (name.equals("console")) return console;
        StandInPlayer player = online(name);
        if (player == null) print("[server] " + name + " is not online");
        return player;
    }

    private StandInPlayer online(String name) {
        for (StandInPlayer player : online) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    private void join(String name, Locale locale) {
        if (online(name) != null) {
            print("[server] " + name + " is already online");
            return;
        }
        joins++;
        // Each join gets a new spot: the second join stands at (200, 64, -200). Paper places the
        // player where they last were or at spawn.
        StandInPlayer player = new StandInPlayer(this, name, locale, new Location(100 * joins, 64, -100 * joins));
        online.add(player);
        knownNames.put(player.getUniqueId(), name);
        saveNames();
        // The join line is printed before the event and no login events are fired, so a listener
        // that changes the join message has no effect, unlike Paper, which broadcasts the event's
        // message afterwards.
        print("[server] " + name + " joined the game");
        plugins.callEvent(new PlayerJoinEvent(player));
    }

    /** An explicit perm wins; else the plug-in's plugin.yml default; an undeclared node is for operators. */
    boolean hasPermission(String player, String node) {
        String key = player.toLowerCase(Locale.ROOT);
        Boolean explicit = grants.getOrDefault(key, Map.of()).get(node);
        if (explicit != null) return explicit;
        boolean op = operators.contains(key);
        String declared = permissionDefaults.get(node);
        // Only "notop" and "!op" count as not-op here; Bukkit also reads notoperator, !operator,
        // notadmin and !admin as not-op, and these fall to op in this stub.
        return switch (declared == null ? "op" : declared.toLowerCase(Locale.ROOT).replaceAll("[\\s_]", "")) {
            case "true" -> true;
            case "false" -> false;
            case "notop", "!op" -> !op;
            default -> op;
        };
    }

    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private File nameFile() {
        // Plain text lines of UUID and name here; Paper keeps its name cache as usercache.json.
        return new File(folder, "usercache.txt");
    }

    private void loadNames() {
        try {
            if (!nameFile().isFile()) return;
            for (String line : Files.readAllLines(nameFile().toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.strip().split(" ", 2);
                if (parts.length == 2) knownNames.put(UUID.fromString(parts[0]), parts[1]);
            }
        } catch (IOException | IllegalArgumentException e) {
            logger.log(Level.WARNING, "Could not read " + nameFile(), e);
        }
    }

    private void saveNames() {
        StringBuilder text = new StringBuilder();
        knownNames.forEach((id, name) -> text.append(id).append(' ').append(name).append('\n'));
        try {
            Files.createDirectories(folder.toPath());
            Files.writeString(nameFile().toPath(), text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not write " + nameFile(), e);
        }
    }

    /** Prints one output line: it is kept for run()/output() and handed to echo. */
    void print(String line) {
        synchronized (lines) {
            lines.add(line);
            echo.accept(line);
        }
    }

    boolean isOnline(StandInPlayer player) {
        return online.contains(player);
    }

    /** Prints each line of text after the prefix ("prefix" alone for an empty line). */
    void printLines(String prefix, String text) {
        for (String line : text.split("\n", -1)) print(line.isEmpty() ? prefix : prefix + " " + line);
    }

    Scheduling scheduling() {
        return scheduling;
    }

    /** Disables the plug-in, stops the schedulers and host stand-ins, closes the class loader; idempotent. */
    public void stop() {
        synchronized (this) {
            if (stopped) return;
            stopped = true;
        }
        scheduling.onMain(() -> {
            for (int i = enabled.size() - 1; i >= 0; i--) disable(enabled.get(i));
            print("[server] Stopped");
        });
        scheduling.shutdown();
        if (luckPerms != null) luckPerms.unregister();
        if (release != null) {
            release.stop();
            if (previousApiProperty == null) System.clearProperty(API_PROPERTY);
            else System.setProperty(API_PROPERTY, previousApiProperty);
        }
        if (loader != null) {
            try {
                loader.close();
            } catch (IOException e) {
                logger.log(Level.WARNING, "Could not close the plug-in's class loader", e);
            }
        }
        logCapture.uninstall();
    }

    @Override
    public String getName() { return "Paper"; }

    @Override
    public String getVersion() { return "stand-in (MC: 1.21.8)"; }

    /**
     * Always false here, so every UUID is the offline-mode one, whereas Paper reads online-mode
     * from server.properties, which defaults to true.
     */
    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public PluginManager getPluginManager() { return plugins; }

    @Override
    public ServicesManager getServicesManager() { return plugins; }

    @Override
    public BukkitScheduler getScheduler() { return scheduling; }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() { return scheduling; }

    @Override
    public AsyncScheduler getAsyncScheduler() { return scheduling; }

    /**
     * A snapshot copy here, whereas Paper returns a live unmodifiable view of its player list.
     */
    @Override
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }

    @Override
    public Player getPlayer(UUID id) {
        for (StandInPlayer player : online) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : new Offline(id, null, this);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = online(name);
        return player != null ? player : new Offline(offlineId(name), name, this);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public CommandMap getCommandMap() { return commands; }
}
