// Stand-in for the Paper server (host program), written for this project: stands in for GitHub's latest-release endpoint.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** GET /repos/{owner}/{repo}/releases/latest answers v{version}; anything else is 404. */
final class ReleaseEndpoint {
    private static final Pattern LATEST = Pattern.compile("/repos/([^/]+)/([^/]+)/releases/latest");

    private final HttpServer http;
    private final String base;

    ReleaseEndpoint(String version) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", exchange -> answer(exchange, version));
        http.start();
    }

    String base() {
        return base;
    }

    private void answer(HttpExchange exchange, String version) throws IOException {
        Matcher matcher = LATEST.matcher(exchange.getRequestURI().getPath());
        boolean found = exchange.getRequestMethod().equals("GET") && matcher.matches();
        // Unlike GitHub's API, the reply holds only tag_name and html_url, and any owner and repo
        // gets 200 with the one configured version.
        String body = found
                ? "{\"tag_name\":\"v" + version + "\",\"html_url\":\"" + base + "/" + matcher.group(1) + "/"
                        + matcher.group(2) + "/releases/tag/v" + version + "\"}"
                : "{\"message\":\"Not Found\"}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    void stop() {
        http.stop(0);
    }
}
