/*
 * Stand-in for the app's PHP server (stubs/). A small HTTP server on 127.0.0.1 that answers the
 * form POSTs the app makes, at the same relative paths, from the JSON tables under
 * stubs/server/data. Every answer is computed from the request; writes change what later reads
 * return until reset(). Port: system property standin.port (default 8765, the port that the
 * strings ServerNew, serverip and serverip1 name); data folder: standin.data.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One endpoint: the answer's body for a request. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private StandInServer(int port) throws IOException {
        http = bind(port);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        ShellApi.register(this);
        ReportsApi.register(this);
        FmsApi.register(this);
        FmsWorkApi.register(this);
        NetworkApi.register(this);
        SettingsApi.register(this);
        http.start();
    }

    /** Binds the port, waiting (up to five minutes) while another run on this machine holds it. */
    private static HttpServer bind(int port) throws IOException {
        long end = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server once; later calls give the running one with its data reset. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(Integer.getInteger("standin.port", 8765));
        }
        Data.reset();
        return running;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Endpoint endpoint = endpoints.get(path);
        int code = 200;
        String body;
        try {
            if (endpoint == null) {
                code = 404;
                body = "no such page: " + path;
            } else {
                Map<String, String> headers = new HashMap<>();
                exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
                body = endpoint.answer(new Request(path, parseForm(readAll(exchange.getRequestBody())), headers));
            }
        } catch (Exception e) {
            code = 500;
            body = "stand-in server error: " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
