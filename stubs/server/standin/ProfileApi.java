package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Set;

/**
 * Profiles. user/info answers the caller's own profile, or another user's as the caller sees it
 * (followState: whether the caller follows them; media per MediaApi). user/update changes the
 * caller's own fields (UPDATABLE) and answers the profile. An avatar is an uploaded file (held
 * back with result 35 when the account's uploads are reviewed); the call price is one of the
 * profile's "charges" (anchors only). Follows: the follower's secret "follows" (uids, oldest
 * first), the followed user's "likeCount" counts them. Complaints (reason and text) go to the
 * secret's "complaints"; the anchor application (auth/check, then auth/video) to "authPhone",
 * "guild" and "authVideo", and sets auth 1 (applied). invite/bind activates the account with the
 * uid of another user as its invite code ("invitedBy").
 */
public class ProfileApi implements Api {
    static final Set<String> UPDATABLE = Set.of("gender", "isDND", "nickname", "intro", "domain",
            "preferOnlineOption", "preferOfflineOption");

    @Override
    public void register(Server server) {
        Store store = Store.get();
        server.on("user/info", req -> {
            Account me = req.account();
            String uid = req.param("uid");
            if (uid == null || uid.equals(me.uid)) {
                return me.profile.deepCopy();
            }
            Account other = store.account(uid);
            if (other == null) {
                throw new Fail(1, "no such user");
            }
            return HomeApi.view(other, me);
        });
        server.on("user/update", req -> {
            Account me = req.account();
            for (String key : req.body().keySet()) {
                if (!UPDATABLE.contains(key)) {
                    throw new Fail(1, "cannot change " + key);
                }
            }
            JsonObject body = req.body();
            body.entrySet().forEach(e -> me.profile.add(e.getKey(), e.getValue()));
            return me.profile.deepCopy();
        });
        server.on("user/avatar", req -> {
            Account me = req.account();
            String path = MediaApi.uploaded(req.need("path"));
            if (me.secret.has("review") && me.secret.get("review").getAsBoolean()) {
                throw new Fail(35, "uploaded, waiting for review");
            }
            me.profile.addProperty("portrait", path);
            return null;
        });
        server.on("user/charge", req -> {
            Account me = req.account();
            if (me.profile.get("auth").getAsInt() != 2) {
                throw new Fail(1, "only anchors set a call price");
            }
            for (JsonElement e : me.profile.getAsJsonArray("charges")) {
                JsonObject charge = e.getAsJsonObject();
                if (charge.get("uid").getAsString().equals(req.need("charge"))) {
                    me.profile.add("charge", charge.get("uid"));
                    me.profile.addProperty("chargeValues", Integer.parseInt(charge.get("value").getAsString()));
                    return null;
                }
            }
            throw new Fail(1, "no such price");
        });
        server.on("follow", req -> {
            Account me = req.account();
            Account other = store.account(req.need("uid"));
            if (other == null || other == me) {
                throw new Fail(1, "no such user");
            }
            JsonArray follows = me.list("follows");
            boolean following = follows.contains(new JsonPrimitive(other.uid));
            boolean follow = req.intParam("follow", 1) == 1;
            if (follow != following) {
                if (follow) {
                    follows.add(other.uid);
                } else {
                    follows.remove(new JsonPrimitive(other.uid));
                }
                other.profile.addProperty("likeCount", other.profile.get("likeCount").getAsInt() + (follow ? 1 : -1));
            }
            return null;
        });
        server.on("complaint", req -> {
            JsonObject complaint = new JsonObject();
            complaint.addProperty("reason", req.need("reason"));
            complaint.addProperty("content", req.need("content"));
            complaint.addProperty("time", System.currentTimeMillis());
            req.account().list("complaints").add(complaint);
            return null;
        });
        server.on("auth/check", req -> {
            Account me = req.account();
            String phone = req.need("phoneNumber");
            String guild = req.need("guild").trim();
            if (!phone.matches("\\d{6,20}") || guild.isEmpty()) {
                throw new Fail(1, "check the phone number and the guild");
            }
            for (Account a : store.accounts.values()) {
                if (a != me && a.secret.has("authPhone") && a.secret.get("authPhone").getAsString().equals(phone)) {
                    throw new Fail(1, "this phone number has applied already");
                }
            }
            me.secret.addProperty("authPhone", phone);
            me.secret.addProperty("guild", guild);
            return null;
        });
        server.on("auth/video", req -> {
            Account me = req.account();
            if (!me.secret.has("authPhone")) {
                throw new Fail(1, "check the phone number first");
            }
            JsonObject video = new JsonObject();
            video.addProperty("cover", MediaApi.uploaded(req.need("cover")));
            video.addProperty("video", MediaApi.uploaded(req.need("video")));
            me.secret.add("authVideo", video);
            me.profile.addProperty("auth", 1);
            return "submitted";
        });
        server.on("invite/bind", req -> {
            Account me = req.account();
            Account inviter = store.account(req.need("code"));
            if (inviter == null || inviter == me) {
                throw new Fail(1, "no such invite code");
            }
            if (me.profile.get("activated").getAsBoolean()) {
                throw new Fail(1, "the account is activated already");
            }
            me.secret.addProperty("invitedBy", inviter.uid);
            me.profile.addProperty("activated", true);
            return me.profile.deepCopy();
        });
    }
}
