package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Config, gift list and the information pages. Seed sections: "config" (support "email" and
 * "whatsapp", read by result.ConfigResult), "gifts" (entity.Gifts list) and "pages" (HTML by
 * page name: agreement, qa, safe).
 */
public class ConfigApi implements Api {
    @Override
    public void register(Server server) {
        Store store = Store.get();
        server.on("config", req -> wrap("config", store.seed("config")));
        server.on("gift/list", req -> wrap("gifts", store.seed("gifts")));
        server.on("page/", req -> {
            JsonElement page = store.seed("pages").getAsJsonObject().get(req.path.substring("page/".length()));
            return page == null
                    ? new Server.Raw(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8))
                    : new Server.Raw(200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The gift of the seed's list with that uid, or null. */
    static JsonObject gift(String uid) {
        for (JsonElement g : Store.get().seed("gifts").getAsJsonArray()) {
            if (g.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }
}
