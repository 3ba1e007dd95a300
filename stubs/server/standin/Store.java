package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * State of the stand-in server: accounts and their tokens, IM inboxes, the RTM relay (who is
 * logged in, queued peer messages), RTC channel presence and uploaded files. Loaded from
 * stubs/server/seed.json (relative to the working directory): "defaults" fills the profile keys
 * a new account lacks, each entry of "accounts" ({"profile":{...},"secret":{...}}) becomes an
 * account, and groups read their own sections through seed(key). While the server runs, code
 * outside an endpoint (e.g. a test) synchronizes on Store.get() to read or change it.
 */
public class Store {
    private static Store instance;

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Uploaded files by path (served under files/). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** uids logged in to the RTM relay. */
    public final Set<String> rtmOnline = new HashSet<>();

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JsonObject>> imInboxes = new HashMap<>();
    private final Map<String, List<JsonObject>> rtmQueues = new HashMap<>();
    private final Map<String, Set<String>> rtcMembers = new HashMap<>();
    private final Map<String, List<JsonObject>> rtcEvents = new HashMap<>();
    private long nextUid = 1;
    /** Relay ids (IM, RTM, RTC) never repeat in a JVM, not even across reset(): clients poll after the last id they saw. */
    private static long nextId = 1;

    public static synchronized Store get() {
        if (instance == null) {
            try {
                instance = new Store(JsonParser.parseString(Files.readString(Path.of("stubs/server/seed.json"))).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** Drops all state; the next get() starts again from the seed. */
    static synchronized void reset() {
        instance = null;
    }

    private Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject entry = e.getAsJsonObject();
            Account account = createAccount(entry.getAsJsonObject("profile"));
            if (entry.has("secret")) {
                entry.getAsJsonObject("secret").entrySet().forEach(s -> account.secret.add(s.getKey(), s.getValue()));
            }
        }
    }

    /** A copy of a seed section, or null. */
    public JsonElement seed(String key) {
        return seed.has(key) ? seed.get(key).deepCopy() : null;
    }

    /** Creates an account from profile (its "uid", else the next free one; seed defaults for missing keys) and issues its tokens. */
    public Account createAccount(JsonObject profile) {
        JsonObject p = profile.deepCopy();
        if (seed.has("defaults")) {
            seed.getAsJsonObject("defaults").entrySet().forEach(d -> {
                if (!p.has(d.getKey())) {
                    p.add(d.getKey(), d.getValue().deepCopy());
                }
            });
        }
        String uid = p.has("uid") ? p.get("uid").getAsString() : String.valueOf(nextUid);
        nextUid = Math.max(nextUid, Long.parseLong(uid) + 1);
        p.addProperty("uid", uid);
        Account account = new Account(uid, p);
        accounts.put(uid, account);
        issueTokens(account);
        return account;
    }

    /** Gives the account a new apikey, RTM token and IM token; the old ones stop working. */
    public void issueTokens(Account account) {
        account.apikey = token();
        account.rtmToken = token();
        account.imToken = token();
    }

    public Account account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    public Account byApikey(String apikey) {
        return find(a -> a.apikey.equals(apikey));
    }

    public Account byImToken(String token) {
        return find(a -> a.imToken.equals(token));
    }

    /** Puts a message into the inbox of targetId (an IM user id, see Account.imId); conversationType "PRIVATE" or "SYSTEM". */
    public JsonObject postIm(String senderUserId, String targetId, String conversationType, String objectName, JsonElement content) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", nextId++);
        m.addProperty("senderUserId", senderUserId);
        m.addProperty("targetId", targetId);
        m.addProperty("conversationType", conversationType);
        m.addProperty("objectName", objectName);
        m.add("content", content);
        m.addProperty("sentTime", System.currentTimeMillis());
        imInboxes.computeIfAbsent(targetId, k -> new ArrayList<>()).add(m);
        return m;
    }

    /** Posts a system notice from the official account 9999 into uid's IM inbox: a text whose content is the SystemMsg JSON {contentType, content}, with extra (e.g. the payment's) when not null. */
    public JsonObject postSystem(String uid, int contentType, String content, String extra) {
        JsonObject notice = new JsonObject();
        notice.addProperty("contentType", contentType);
        notice.addProperty("content", content);
        JsonObject text = new JsonObject();
        text.addProperty("content", notice.toString());
        if (extra != null) {
            text.addProperty("extra", extra);
        }
        return postIm("id-id9999", "id-id" + uid, "SYSTEM", "RC:TxtMsg", text);
    }

    public List<JsonObject> imInbox(String imId, long after) {
        return after(imInboxes.get(imId), "messageId", after, m -> true);
    }

    /** Logs uid in to the RTM relay with an empty inbox (nothing of an earlier login is replayed). */
    public void rtmLogin(String uid) {
        rtmOnline.add(uid);
        rtmQueues.remove(uid);
    }

    /** Queues a peer message of the RTM relay for uid to; type "invite", "accept", "refuse" or "cancel". */
    public JsonObject postRtm(String from, String to, String type, String channelId, JsonElement content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("type", type);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("channelId", channelId);
        m.add("content", content);
        rtmQueues.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
        return m;
    }

    public List<JsonObject> rtmMessages(String uid, long after) {
        return after(rtmQueues.get(uid), "id", after, m -> true);
    }

    public void rtcJoin(String channel, String uid) {
        if (rtcMembers(channel).add(uid)) {
            rtcEvent(channel, "joined", uid);
        }
    }

    public void rtcLeave(String channel, String uid) {
        if (rtcMembers(channel).remove(uid)) {
            rtcEvent(channel, "offline", uid);
        }
    }

    /** The uids now in the RTC channel. */
    public Set<String> rtcMembers(String channel) {
        return rtcMembers.computeIfAbsent(channel, k -> new HashSet<>());
    }

    /** The channel's joined/offline events after the given id, except uid's own. */
    public List<JsonObject> rtcEvents(String channel, String uid, long after) {
        return after(rtcEvents.get(channel), "id", after, e -> !e.get("uid").getAsString().equals(uid));
    }

    private void rtcEvent(String channel, String type, String uid) {
        JsonObject e = new JsonObject();
        e.addProperty("id", nextId++);
        e.addProperty("type", type);
        e.addProperty("uid", uid);
        rtcEvents.computeIfAbsent(channel, k -> new ArrayList<>()).add(e);
    }

    private Account find(Predicate<Account> test) {
        for (Account a : accounts.values()) {
            if (test.test(a)) {
                return a;
            }
        }
        return null;
    }

    private static List<JsonObject> after(List<JsonObject> list, String idKey, long after, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        if (list != null) {
            for (JsonObject m : list) {
                if (m.get(idKey).getAsLong() > after && keep.test(m)) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }
}
