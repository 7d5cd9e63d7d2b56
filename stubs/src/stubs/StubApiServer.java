package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's API host api.lockscreen.example, which can't be reached here. It serves
 * files by request path from stubs/data, then from target/ (the APK that the build packs);
 * getlock.php?id=N answers stubs/data/getlock.php/N.json, an unknown id an empty material list.
 * start() points the JVM's HTTP proxy at it, so the app's URLs stay as written.
 */
public final class StubApiServer {
    public final HttpServer server;

    private StubApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static StubApiServer start() throws IOException {
        StubApiServer stub = new StubApiServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Path file = Paths.get("stubs/data", path);
        if (query != null && query.startsWith("id=")) {
            file = file.resolve(query.substring(3) + ".json");
        } else if (!Files.isRegularFile(file)) {
            file = Paths.get("target", path);
        }
        byte[] body;
        if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else if (query != null) {
            body = "{\"material\":[]}".getBytes(StandardCharsets.UTF_8);
        } else {
            body = new byte[0];
        }
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
