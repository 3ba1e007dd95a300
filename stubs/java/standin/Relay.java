/*
 * Stand-in helper shared by the outside-service stand-ins (RongCloud IM, Agora RTM, Agora RTC):
 * their one way to the stand-in server's relays. The server's base URL is the app's own
 * (ApiConstants.getBaseUrl()); bodies are JSON and every reply is the envelope
 * {"result":0,"message":"...","data":...}.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltatra.yizhiliao.utils.ApiConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

public final class Relay {

    private Relay() {
    }

    /** POSTs body as JSON to path and returns the reply envelope. */
    public static JsonObject post(String path, JsonObject body) throws IOException {
        return call("POST", path, body.toString());
    }

    /** GETs path with the query given as name, value pairs and returns the reply envelope. */
    public static JsonObject get(String path, Object... query) throws IOException {
        StringBuilder sb = new StringBuilder(path);
        for (int i = 0; i + 1 < query.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(query[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(query[i + 1]), "UTF-8"));
        }
        return call("GET", sb.toString(), null);
    }

    /** Builds a JSON body from name, value pairs (strings, numbers or JSON elements). */
    public static JsonObject body(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = String.valueOf(pairs[i]);
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v != null) o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    public static int result(JsonObject envelope) {
        return envelope.has("result") ? envelope.get("result").getAsInt() : -1;
    }

    /**
     * Runs step on a daemon thread every everyMs milliseconds until it returns false; used for the
     * relays' polling.
     */
    public static void loop(String name, long everyMs, BooleanSupplier step) {
        Thread t = new Thread(() -> {
            while (step.getAsBoolean()) {
                try {
                    Thread.sleep(everyMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private static JsonObject call(String method, String path, String json) throws IOException {
        String base = ApiConstants.getBaseUrl();
        URL url = new URL(base.endsWith("/") ? base + path : base + "/" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] b = new byte[4096];
                for (int n; in != null && (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            try {
                return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
            } catch (RuntimeException e) {
                // an HTTP error without an envelope counts as the server being unreachable
                throw new IOException(method + " " + path + ": HTTP " + code + ", no JSON envelope", e);
            }
        } finally {
            c.disconnect();
        }
    }
}
