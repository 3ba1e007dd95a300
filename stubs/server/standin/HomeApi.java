/*
 * Each list scans all Store accounts on every request, sorts them, then cuts one page with slice,
 * so a page out of range comes back empty instead of failing; profiles go through view, which
 * copies them before adding follow state and media.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The home screens' lists and the background work of the main screen. Anchors are the accounts
 * with auth 2; a user counts as online while their last heartbeat (profile "lastActiveAt", ms) is
 * under 5 minutes old. Lists: online anchors (online and not DND first, then most recently
 * active; paged by offset, seed "banners" on top), hot anchors (most followers first), online
 * users for anchors, the caller's follows (newest first) and fans, search by uid or nickname.
 * Random match offers up to 3 anchors that take calls (not DND), online ones first, one of them
 * selected; "continue=true" skips the anchors this search offered before. Robot messages: an
 * account's first poll queues the seed "robots" greetings for it (secret "robotMessages"), and
 * polls answer those newer than "since". Call records uploaded by the app go to the secret's
 * "callRecords". New accounts get the seed "welcomeBonus" ({@link #welcome}).
 */
public class HomeApi implements Api {
    static final long ONLINE_MS = 5 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Server server) {
        Store store = Store.get();
        server.on("anchor/online", req -> {
            Account me = req.account();
            List<Account> anchors = anchors(me);
            anchors.sort(Comparator.comparing((Account a) -> !(online(a) && !dnd(a))).thenComparing(a -> -lastActive(a)));
            int offset = req.intParam("offset", 0);
            int size = req.intParam("size", 14);
            JsonObject page = new JsonObject();
            page.addProperty("remain", offset + size < anchors.size());
            JsonObject data = new JsonObject();
            data.add("broadcasters", views(slice(anchors, offset, size), me));
            data.add("banners", store.seed("banners"));
            data.add("page", page);
            return data;
        });
        server.on("anchor/hot", req -> {
            Account me = req.account();
            List<Account> anchors = anchors(me);
            anchors.sort(Comparator.comparing(a -> -a.profile.get("likeCount").getAsInt()));
            int size = req.intParam("size", 200);
            JsonObject data = new JsonObject();
            data.add("broadcasters", views(slice(anchors, req.intParam("page", 0) * size, size), me));
            return data;
        });
        server.on("user/online", req -> {
            Account me = req.account();
            List<Account> users = new ArrayList<>();
            for (Account a : store.accounts.values()) {
                if (a != me && auth(a) != 2 && online(a)) {
                    users.add(a);
                }
            }
            users.sort(Comparator.comparing(a -> -lastActive(a)));
            JsonArray list = new JsonArray();
            for (Account a : slice(users, req.intParam("offset", 0), req.intParam("size", 50))) {
                list.add(user(a));
            }
            JsonObject data = new JsonObject();
            data.add("users", list);
            data.add("banners", store.seed("banners"));
            return data;
        });
        server.on("follow/list", req -> {
            Account me = req.account();
            List<Account> follows = new ArrayList<>();
            for (JsonElement uid : me.list("follows")) {
                follows.add(0, store.account(uid.getAsString()));
            }
            int size = req.intParam("size", 12);
            return views(slice(follows, req.intParam("page", 0) * size, size), me);
        });
        server.on("follow/fans", req -> {
            Account me = req.account();
            List<Account> fans = new ArrayList<>();
            for (Account a : store.accounts.values()) {
                if (a.list("follows").contains(new JsonPrimitive(me.uid))) {
                    fans.add(a);
                }
            }
            int size = req.intParam("size", 12);
            return views(slice(fans, req.intParam("page", 0) * size, size), me);
        });
        server.on("user/search", req -> {
            req.account();
            String key = req.need("key").trim().toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (Account a : store.accounts.values()) {
                String nickname = a.profile.get("nickname").getAsString().toLowerCase(Locale.ROOT);
                if (!key.isEmpty() && (a.uid.equals(key) || nickname.contains(key))) {
                    found.add(user(a));
                }
            }
            return found;
        });
        server.on("match", req -> {
            Account me = req.account();
            JsonArray offered = me.list("matchOffered");
            if (!"true".equals(req.param("continue"))) {
                offered = new JsonArray();
            }
            List<Account> candidates = new ArrayList<>();
            for (Account a : anchors(me)) {
                if (!dnd(a) && !offered.contains(new JsonPrimitive(a.uid))) {
                    candidates.add(a);
                }
            }
            if (candidates.isEmpty()) {
                offered = new JsonArray();
                for (Account a : anchors(me)) {
                    if (!dnd(a)) {
                        candidates.add(a);
                    }
                }
            }
            // Shuffling before the stable sort on online keeps online anchors first while making
            // the order random within each group.
            Collections.shuffle(candidates, random);
            candidates.sort(Comparator.comparing(a -> !online(a)));
            List<Account> picked = slice(candidates, 0, 3);
            int selected = picked.isEmpty() ? -1 : random.nextInt(picked.size());
            JsonArray broadcasters = new JsonArray();
            for (int i = 0; i < picked.size(); i++) {
                Account a = picked.get(i);
                JsonObject m = new JsonObject();
                m.addProperty("uid", a.uid);
                m.add("portrait", a.profile.get("portrait"));
                m.add("charge", a.profile.get("charge"));
                m.addProperty("selected", i == selected);
                broadcasters.add(m);
                offered.add(a.uid);
            }
            // The offered list is replaced rather than extended when continue is absent or every
            // candidate was offered before, so the skip list starts over.
            me.secret.add("matchOffered", offered);
            JsonObject data = new JsonObject();
            data.add("broadcasters", broadcasters);
            data.add("charges", store.seed("defaults").getAsJsonObject().get("charges"));
            return data;
        });
        server.on("match/status", req -> {
            req.account();
            return null;
        });
        server.on("robot/messages", req -> {
            Account me = req.account();
            if (!me.secret.has("robotMessages")) {
                long now = System.currentTimeMillis();
                for (JsonElement e : store.seed("robots").getAsJsonArray()) {
                    JsonObject m = e.getAsJsonObject();
                    // Consecutive timestamps give each greeting its own createdAt, so passing the
                    // last one seen as since returns only later messages.
                    m.addProperty("createdAt", String.valueOf(now++));
                    me.list("robotMessages").add(m);
                }
            }
            long since = Long.parseLong(req.need("since"));
            JsonArray newer = new JsonArray();
            for (JsonElement e : me.list("robotMessages")) {
                if (Long.parseLong(e.getAsJsonObject().get("createdAt").getAsString()) > since) {
                    newer.add(e);
                }
            }
            return newer;
        });
        server.on("user/heartbeat", req -> {
            req.account().profile.addProperty("lastActiveAt", String.valueOf(System.currentTimeMillis()));
            return null;
        });
        server.on("call/records", req -> {
            Account me = req.account();
            for (JsonElement record : req.body().getAsJsonArray("records")) {
                JsonObject r = record.getAsJsonObject();
                r.addProperty("time", System.currentTimeMillis());
                me.list("callRecords").add(r);
            }
            return null;
        });
    }

    /** Gives a new account its welcome bonus (seed "welcomeBonus" diamonds) and marks it created. */
    public static void welcome(Account account) {
        int bonus = Store.get().seed("welcomeBonus").getAsInt();
        account.profile.addProperty("created", true);
        account.profile.addProperty("deposit", account.profile.get("deposit").getAsInt() + bonus);
    }

    private static List<Account> anchors(Account me) {
        List<Account> anchors = new ArrayList<>();
        for (Account a : Store.get().accounts.values()) {
            if (a != me && auth(a) == 2) {
                anchors.add(a);
            }
        }
        return anchors;
    }

    private static int auth(Account a) {
        return a.profile.get("auth").getAsInt();
    }

    private static boolean dnd(Account a) {
        return a.profile.get("isDND").getAsBoolean();
    }

    private static long lastActive(Account a) {
        return Long.parseLong(a.profile.get("lastActiveAt").getAsString());
    }

    static boolean online(Account a) {
        return System.currentTimeMillis() - lastActive(a) < ONLINE_MS;
    }

    private static <T> List<T> slice(List<T> list, int from, int size) {
        // Both ends are clamped: with 10 items, from 8 and size 14 give subList(8, 10), a negative
        // from counts as 0, and from 20 gives an empty list.
        return list.subList(Math.min(Math.max(from, 0), list.size()), Math.min(Math.max(from, 0) + Math.max(size, 0), list.size()));
    }

    /** Profiles as the viewer sees them (see view). */
    private static JsonArray views(List<Account> accounts, Account me) {
        JsonArray list = new JsonArray();
        for (Account a : accounts) {
            list.add(view(a, me));
        }
        return list;
    }

    /** Another user's profile as me sees it: followState (whether me follows them), media per MediaApi. */
    static JsonObject view(Account a, Account me) {
        JsonObject profile = a.profile.deepCopy();
        profile.addProperty("followState", me.list("follows").contains(new JsonPrimitive(a.uid)) ? 1 : 0);
        profile.add("photos", MediaApi.visible(a, "photo", me));
        profile.add("videos", MediaApi.visible(a, "video", me));
        return profile;
    }

    /** A user row (entity.User). */
    private static JsonObject user(Account a) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", Long.parseLong(a.uid));
        user.add("nickname", a.profile.get("nickname"));
        user.add("portrait", a.profile.get("portrait"));
        return user;
    }
}
