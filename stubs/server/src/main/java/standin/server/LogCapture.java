// Stand-in for the Paper server (host program), written for this project: prints java.util.logging records.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/** Replaces the root logger's handlers while the server runs: "[LEVEL] [logger] message". */
final class LogCapture extends Handler {
    private final StandInServer server;
    private final Formatter formatter = new SimpleFormatter();
    private final List<Handler> saved = new ArrayList<>();

    LogCapture(StandInServer server) {
        this.server = server;
        setLevel(Level.ALL);
    }

    void install() {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            saved.add(handler);
            root.removeHandler(handler);
        }
        root.addHandler(this);
    }

    void uninstall() {
        Logger root = Logger.getLogger("");
        root.removeHandler(this);
        saved.forEach(root::addHandler);
        saved.clear();
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) return;
        String prefix = "[" + record.getLevel().getName() + "] ["
                + (record.getLoggerName() == null ? "" : record.getLoggerName()) + "] ";
        String message = formatter.formatMessage(record);
        for (String line : String.valueOf(message).split("\n", -1)) {
            server.print(prefix + line);
        }
        // Only the first line of the throwable's toString is printed, never its stack trace, which
        // the Paper console does print.
        if (record.getThrown() != null) {
            server.print("    " + record.getThrown().toString().split("\n", 2)[0]);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
