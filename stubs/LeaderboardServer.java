package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the game's leaderboard server, for running and testing the game on this machine.
 * It keeps the submitted scores in memory and listens on 127.0.0.1 only.
 * <ul>
 * <li>GET /scores answers the best scores, at most 10, best first, one line "name TAB score" each.
 * <li>POST /scores with the form body name=..&amp;score=.. (URL-encoded) stores one score and
 * answers the list the same way.
 * </ul>
 * Run with {@code java stubs/LeaderboardServer.java [port]} (default port 8642); tests call
 * {@link #start(int)}.
 */
public class LeaderboardServer {

    static final int DEFAULT_PORT = 8642;
    static final int MAX_LISTED = 10;

    /** Name and score, kept in the order received. */
    static final class Score {
        final String name;
        final long score;

        Score(String name, long score) {
            this.name = name;
            this.score = score;
        }
    }

    private final List<Score> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port);
        System.out.println("Leaderboard stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/scores");
    }

    /** Starts a server with an empty list on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port) throws IOException {
        LeaderboardServer board = new LeaderboardServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/scores", board::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (method.equals("POST")) {
                String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                String name = null;
                Long score = null;
                for (String pair : form.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
                    String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    if (key.equals("name")) {
                        // Tabs and line breaks would break the answer's line format.
                        name = value.replaceAll("[\\t\\r\\n]", " ").trim();
                    } else if (key.equals("score")) {
                        try {
                            score = Long.parseLong(value.trim());
                        } catch (NumberFormatException e) {
                            score = null;
                        }
                    }
                }
                if (name == null || name.isEmpty() || score == null) {
                    send(exchange, 400, "name and score needed\n");
                    return;
                }
                synchronized (scores) {
                    scores.add(new Score(name, score));
                }
            } else if (!method.equals("GET")) {
                send(exchange, 405, "GET or POST\n");
                return;
            }
            send(exchange, 200, list());
        } finally {
            exchange.close();
        }
    }

    /** The best scores, best first; equal scores in the order received. */
    private String list() {
        List<Score> sorted;
        synchronized (scores) {
            sorted = new ArrayList<>(scores);
        }
        sorted.sort((a, b) -> Long.compare(b.score, a.score));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < sorted.size() && i < MAX_LISTED; i++) {
            text.append(sorted.get(i).name).append('\t').append(sorted.get(i).score).append('\n');
        }
        return text.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
