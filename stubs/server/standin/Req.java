package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request to the stand-in server, with helpers to read its parameters and its caller. */
public class Req {
    public final HttpExchange exchange;
    /** The path without the leading '/', e.g. "user/info". */
    public final String path;
    private final Map<String, String> query = new HashMap<>();
    private byte[] bytes;
    private JsonObject body;

    Req(HttpExchange exchange, String path) {
        this.exchange = exchange;
        this.path = path;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The request body as sent. */
    public byte[] bytes() throws IOException {
        if (bytes == null) {
            bytes = exchange.getRequestBody().readAllBytes();
        }
        return bytes;
    }

    /** The JSON object body (empty when there is none). */
    public JsonObject body() throws IOException {
        if (body == null) {
            String text = new String(bytes(), StandardCharsets.UTF_8).trim();
            body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
        return body;
    }

    /** A parameter from the query, else from the JSON body (non-text values as JSON); null when absent. */
    public String param(String name) throws IOException {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        JsonElement value = body().get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** Like param, but a missing parameter answers result 1. */
    public String need(String name) throws IOException {
        String value = param(name);
        if (value == null) {
            throw new Fail(1, "missing " + name);
        }
        return value;
    }

    public int intParam(String name, int fallback) throws IOException {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** The account whose apikey the request carries; without one the reply is result 2 (sign in again). */
    public Account account() {
        Account account = Store.get().byApikey(exchange.getRequestHeaders().getFirst("apikey"));
        if (account == null) {
            throw new Fail(2, "please sign in");
        }
        return account;
    }

    /** This server's base URL as the caller reached it, e.g. for full media URLs. */
    public String baseUrl() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }
}
