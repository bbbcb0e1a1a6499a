// Stand-in for the Paper server (host program), written for this project: the console, which has every permission.
package standin.server;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;

/** Prints what it receives as "[console] ...". */
final class ConsoleSender implements ConsoleCommandSender {
    private final StandInServer server;

    ConsoleSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public void sendMessage(String message) {
        server.printLines("[console]", message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(TextRenderer.render(message));
    }
}
