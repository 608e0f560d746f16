/*
 * Stand-in for the game's gift code server, which this project cannot reach. It is not the real
 * server: a small HTTP server on this machine that answers the one call GiftActivity makes.
 *
 *   GET .../get_code.php?id=<id>&plus=<n>  ->  {"code": <code>, "mony": <coins>}
 *
 * A negative id gets a new code; any other id is that code. Coins are kept per code in memory and
 * raised by plus. Start it with: java stubs/codeserver/CodeServer.java 8080
 */
package codeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CodeServer {

    private final Map<Integer, Integer> coins = new HashMap<>();
    private int lastCode = 1000;

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port) throws IOException {
        CodeServer codeServer = new CodeServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", codeServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("code server on http://127.0.0.1:" + server.getAddress().getPort() + "/get_code.php");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        int status = 200;
        String body;
        try {
            if (!exchange.getRequestURI().getPath().endsWith("get_code.php")) {
                status = 404;
                body = "{\"error\": \"not found\"}";
            } else {
                int id = Integer.parseInt(query.get("id"));
                int plus = Integer.parseInt(query.getOrDefault("plus", "0"));
                int code = id < 0 ? ++lastCode : id;
                int mony = coins.getOrDefault(code, 0) + plus;
                coins.put(code, mony);
                body = "{\"code\": " + code + ", \"mony\": " + mony + "}";
            }
        } catch (NumberFormatException e) {
            status = 400;
            body = "{\"error\": \"bad id or plus\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
