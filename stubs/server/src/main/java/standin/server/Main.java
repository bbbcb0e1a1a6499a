// Stand-in for the Paper server (host program), written for this project: the command-line entry point.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** java -jar paper-standin.jar [options] plug-in.jar — then one action per line on standard input. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server;
        try {
            server = StandInServer.start(new File(System.getProperty("user.dir")), out::println, args);
        } catch (IllegalArgumentException e) {
            System.err.println("Usage: java -jar paper-standin.jar " + StandInServer.USAGE);
            System.exit(2);
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }
}
