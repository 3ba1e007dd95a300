package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (JDK httpserver, Gson)
 * on the loopback interface, with its state in {@link Store} (seeded from stubs/server/seed.json).
 * Endpoints come in groups, one class per area implementing {@link Api}, each added by one line
 * in {@link #groups()}. Every JSON reply is the envelope {"result":0,"message":"","data":...};
 * an unknown path answers HTTP 404. start() runs it once per JVM for tests and the start command.
 */
public class Server {
    /** One endpoint: returns the reply's data (any Gson-serialisable value, or a {@link Raw}), or throws {@link Fail}. */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** A reply sent as is, outside the envelope (pages, files). */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final Gson GSON = new Gson();
    private static String baseUrl;

    private static Server running;

    private volatile Map<String, Endpoint> routes = new HashMap<>();
    /** Where groups() registers; swapped in whole, so a request never sees a half-built table. */
    private Map<String, Endpoint> building = routes;

    /** The endpoint groups. */
    private void groups() {
        add(new ConfigApi());
        add(new FileApi());
        add(new RelayApi());
        add(new AccountApi());
        add(new ChatApi());
        add(new PayApi());
        add(new CallApi());
        add(new ProfileApi());
        add(new MediaApi());
        add(new HomeApi());
    }

    /** Starts the server on a free loopback port (once per JVM), sets "haya.server" to its base URL and returns it. */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            running = new Server();
            baseUrl = running.listen();
        }
        return baseUrl;
    }

    /** Puts the running server back to its seed: a fresh Store and fresh endpoint groups. */
    public static synchronized void reset() {
        synchronized (Store.get()) {
            Store.reset();
            AccountApi.sentCodes.clear();
            PayApi.ORDERS.clear();
            running.building = new HashMap<>();
            running.groups();
            running.routes = running.building;
        }
    }

    public static void log(String line) {
        System.out.println("[standin] " + line);
    }

    /** Registers path (no leading '/'); a path ending in '/' takes every path under it. */
    public void on(String path, Endpoint endpoint) {
        if (building.put(path, endpoint) != null) {
            throw new IllegalStateException("endpoint registered twice: " + path);
        }
    }

    private void add(Api group) {
        group.register(this);
    }

    private String listen() throws IOException {
        groups();
        Store.get();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        // A dispatcher started from a daemon thread is a daemon too, so start() does not keep the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        String url = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort() + "/";
        System.setProperty("haya.server", url);
        return url;
    }

    private Endpoint route(String path) {
        Map<String, Endpoint> table = routes;
        Endpoint endpoint = table.get(path);
        String best = null;
        for (String p : table.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return endpoint != null || best == null ? endpoint : table.get(best);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Endpoint endpoint = route(path);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (endpoint == null) {
                status = 404;
                out = envelope(404, "no such endpoint: " + path, null);
            } else {
                Object data;
                synchronized (Store.get()) {
                    data = endpoint.handle(new Req(exchange, path));
                }
                if (data instanceof Raw) {
                    status = ((Raw) data).status;
                    type = ((Raw) data).type;
                    out = ((Raw) data).bytes;
                } else {
                    out = envelope(0, "", data);
                }
            }
        } catch (Fail f) {
            out = envelope(f.result, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = envelope(500, String.valueOf(e), null);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static byte[] envelope(int result, String message, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("message", message);
        reply.add("data", GSON.toJsonTree(data));
        return GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }
}
