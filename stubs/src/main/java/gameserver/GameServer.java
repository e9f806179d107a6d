package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's own server, which is not part of this program: a JDK HTTP server on the
 * loopback address that keeps JSON documents by path. POST stores the body under its path, GET
 * returns it, 404 when there is none. It starts with stubs/server/NAME.json under the path NAME.
 */
public class GameServer {
    public final Map<String, String> documents = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts the server on the given port, 0 for a free one. */
    public GameServer(int port) throws IOException {
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get("stubs/server"), "*.json")) {
            for (Path seed : seeds) {
                String name = seed.getFileName().toString();
                documents.put(name.substring(0, name.length() - 5), new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String reply = "{}";
        if (exchange.getRequestMethod().equals("POST")) {
            documents.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else {
            reply = documents.get(path);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
