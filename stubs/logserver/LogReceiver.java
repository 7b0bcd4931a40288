/*
 * Stand-in for the log server, which is not part of the project: a small HTTP receiver on
 * 127.0.0.1 that keeps each uploaded file's text under the name given in the query.
 */
package logserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LogReceiver {
    private final Map<String, String> received = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LogReceiver(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            int status = 400;
            if ("POST".equals(exchange.getRequestMethod()) && query != null && query.startsWith("name=")) {
                String name = URLDecoder.decode(query.substring(5), "UTF-8");
                try (InputStream in = exchange.getRequestBody()) {
                    received.put(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public Map<String, String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }
}
