package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * An account of the stand-in server. profile holds the user's data under the keys of the app's
 * entity.Broadcaster and is what user replies send; secret holds what the server keeps to itself
 * (e.g. "password"). apikey authenticates app requests, rtmToken the RTM relay login, imToken
 * (the app's "RCtoken") the IM relay.
 */
public class Account {
    public final String uid;
    public final JsonObject profile;
    public final JsonObject secret = new JsonObject();
    public String apikey;
    public String rtmToken;
    public String imToken;

    Account(String uid, JsonObject profile) {
        this.uid = uid;
        this.profile = profile;
    }

    /** A list the server keeps in the account's secret (created empty when missing). */
    public JsonArray list(String key) {
        if (!secret.has(key)) {
            secret.add(key, new JsonArray());
        }
        return secret.getAsJsonArray(key);
    }

    /** The account's IM user id: the app prefixes uids with "id-id" (LiveKit.serverLocal). */
    public String imId() {
        return "id-id" + uid;
    }
}
