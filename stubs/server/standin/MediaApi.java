package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Photos and videos. Each account keeps its media in its profile ("photos", "videos": items
 * {uid, userId, type, url, cover, locked, diamonds, selected}); "selected" marks the cover. Paths
 * are server paths ("files/…"); a path sent without that prefix is one uploaded through "upload".
 * An account whose secret has "review": true gets its uploads held for review (result 35, the item
 * kept with "review": true and shown only to its owner). A locked video costs its diamonds, once,
 * to each other viewer (media/pay: deposit too low → result 8); the viewers who paid are kept in
 * the viewer's secret "unlocked" (media uids), and lists answer "pay" per viewer.
 */
public class MediaApi implements Api {
    /** Price of a newly locked video. */
    static final int VIDEO_PRICE = 30;

    private int nextId = 1;

    @Override
    public void register(Server server) {
        Store store = Store.get();
        for (Account a : store.accounts.values()) {
            for (JsonElement item : all(a)) {
                nextId = Math.max(nextId, item.getAsJsonObject().get("uid").getAsInt() + 1);
            }
        }
        server.on("media/list", req -> {
            Account owner = store.account(req.need("uid"));
            if (owner == null) {
                throw new Fail(1, "no such user");
            }
            String type = req.need("type");
            return visibleOf("all".equals(type) ? all(owner) : list(owner, type), owner, req.account());
        });
        server.on("media/add", req -> {
            Account owner = req.account();
            String type = req.need("type");
            if (!"photo".equals(type) && !"video".equals(type)) {
                throw new Fail(1, "bad type");
            }
            String url = uploaded(req.need("url"));
            String cover = req.param("cover");
            JsonObject item = new JsonObject();
            item.addProperty("uid", nextId++);
            item.addProperty("userId", Long.parseLong(owner.uid));
            item.addProperty("type", type);
            item.addProperty("url", url);
            item.addProperty("cover", cover == null || cover.isEmpty() ? url : uploaded(cover));
            item.addProperty("locked", false);
            item.addProperty("diamonds", 0);
            item.addProperty("selected", false);
            boolean review = owner.secret.has("review") && owner.secret.get("review").getAsBoolean();
            if (review) {
                item.addProperty("review", true);
            }
            list(owner, type).add(item);
            if (review) {
                throw new Fail(35, "uploaded, waiting for review");
            }
            return item.deepCopy();
        });
        server.on("media/update", req -> {
            Account owner = req.account();
            JsonObject item = find(owner, req.need("mediaId"));
            JsonArray list = list(owner, item.get("type").getAsString());
            switch (req.need("action")) {
                case "cover":
                    for (JsonElement e : list) {
                        e.getAsJsonObject().addProperty("selected", e == item);
                    }
                    return null;
                case "delete":
                    list.remove(item);
                    return null;
                default:
                    throw new Fail(1, "bad action");
            }
        });
        server.on("media/lock", req -> {
            JsonObject item = find(req.account(), req.need("mediaId"));
            boolean locked = "1".equals(req.need("locked"));
            item.addProperty("locked", locked);
            if (locked && item.get("diamonds").getAsInt() <= 0) {
                item.addProperty("diamonds", VIDEO_PRICE);
            }
            return null;
        });
        server.on("media/storage-key", req -> {
            JsonObject key = new JsonObject();
            key.addProperty("path", "media/" + req.account().uid);
            return key;
        });
        server.on("media/pay", req -> {
            Account viewer = req.account();
            Account owner = store.account(req.need("ownerId"));
            if (owner == null || owner == viewer) {
                throw new Fail(1, "no such video");
            }
            JsonObject item = find(owner, req.need("mediaId"));
            if (mayPlay(item, owner, viewer)) {
                return null;
            }
            int price = item.get("diamonds").getAsInt();
            int deposit = viewer.profile.get("deposit").getAsInt();
            if (deposit < price) {
                throw new Fail(8, "not enough diamonds");
            }
            viewer.profile.addProperty("deposit", deposit - price);
            owner.profile.addProperty("income", owner.profile.get("income").getAsInt() + price);
            viewer.list("unlocked").add(item.get("uid"));
            return null;
        });
        server.on("media/unlocked", req -> {
            Account owner = store.account(req.need("ownerId"));
            if (owner == null || !mayPlay(find(owner, req.need("mediaId")), owner, req.account())) {
                throw new Fail(1, "locked");
            }
            return null;
        });
        server.on("media/view", req -> {
            for (Account a : store.accounts.values()) {
                for (JsonElement e : all(a)) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("uid").getAsString().equals(req.need("mediaId"))) {
                        item.addProperty("views", (item.has("views") ? item.get("views").getAsInt() : 0) + 1);
                        return null;
                    }
                }
            }
            throw new Fail(1, "no such media");
        });
    }

    /** The owner's photos or videos as viewer sees them (see visibleOf). */
    static JsonArray visible(Account owner, String type, Account viewer) {
        return visibleOf(list(owner, type), owner, viewer);
    }

    /** Copies of the items: items under review only for their owner, "pay" set for the viewer. */
    private static JsonArray visibleOf(JsonArray items, Account owner, Account viewer) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (owner == viewer || !item.has("review")) {
                item.addProperty("pay", owner != viewer && unlocked(viewer, item));
                out.add(item);
            }
        }
        return out;
    }

    private static boolean mayPlay(JsonObject item, Account owner, Account viewer) {
        return owner == viewer || !item.get("locked").getAsBoolean() || unlocked(viewer, item);
    }

    private static boolean unlocked(Account viewer, JsonObject item) {
        return viewer.list("unlocked").contains(item.get("uid"));
    }

    private static JsonArray list(Account owner, String type) {
        String key = "photo".equals(type) ? "photos" : "videos";
        if (!owner.profile.has(key)) {
            owner.profile.add(key, new JsonArray());
        }
        return owner.profile.getAsJsonArray(key);
    }

    private static JsonArray all(Account owner) {
        JsonArray all = new JsonArray();
        all.addAll(list(owner, "photo"));
        all.addAll(list(owner, "video"));
        return all;
    }

    private static JsonObject find(Account owner, String mediaId) {
        for (JsonElement e : all(owner)) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(mediaId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "no such media");
    }

    /** A file's server path ("files/…"); it must have been uploaded (or be a seed file). */
    static String uploaded(String path) {
        String file = path.startsWith("files/") ? path.substring("files/".length()) : path;
        if (!Store.get().files.containsKey(file) && !Files.isRegularFile(Path.of("stubs/server/files", file))) {
            throw new Fail(1, "no such file: " + path);
        }
        return "files/" + file;
    }
}
