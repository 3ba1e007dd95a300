/*
 * Turns each app action into one HTTP call to the server at ApiConstants.getBaseUrl(). The
 * endpoint methods pass a path and alternating key/value arguments to get or postTo, and map pairs
 * those arguments into an ordered map. request turns the map into a query string and post
 * serializes it as JSON; both end in send. send adds the stored apikey, queues the call on OkHttp
 * and hands the outcome to the main thread through mainHandler. One OkHttpClient and one Handler,
 * held by the getInstance singleton, serve all calls.
 */
package com.weltatra.yizhiliao.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.model.RegisterModel;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the app's server. Every request carries the header "apikey" (issued at login); reads
 * are GET with query parameters, the rest POST a JSON body. The callback runs on the main thread:
 * onSuccess with the raw JSON body of a 2xx reply (callers parse it), onFailure with "code" (HTTP
 * status, -1 for an I/O error) and "message" otherwise. Endpoints: the stand-in
 * server in stubs/server/standin/.
 */
public class ApiClient {
    /**
     * Content type of every POST body built by post(String, String, ...).
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ApiClient instance;

    /**
     * One client for the whole app, so OkHttp's connection pool and threads are shared by all
     * requests.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks queued from OkHttp's background threads run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so two threads calling this for the first time at once still share one
     * instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** GET a full URL, the params as query. */
    public void request(String url, Map<String, ?> params, HttpCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, on the caller's thread
        // and before any request is queued.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Null values are left out instead of being sent as the text null; the others go
                // through String.valueOf, so an int 20 becomes "20".
                if (e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        send(new Request.Builder().url(builder.build()), callback);
    }

    /** POST a JSON body to a full URL. */
    public void post(String url, String json, HttpCallback callback) {
        // RequestBody.create(MediaType, String) encodes the text in the charset named by JSON,
        // which is UTF-8.
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), callback);
    }

    /** POST the params as a JSON object to a full URL. */
    public void post(String url, Map<String, ?> params, HttpCallback callback) {
        // A null map becomes an empty one before JsonUtils serializes it; unlike request, this
        // path does not drop null values inside the map.
        post(url, JsonUtils.toJson(params != null ? params : new HashMap<>()), callback);
    }

    // Config and gifts
    public void getConfig(HttpCallback callback) {
        get(ApiConstants.CONFIG, callback);
    }

    public void requestGifts(HttpCallback callback) {
        get(ApiConstants.GIFT_LIST, callback);
    }

    public void getGiftInfo(String giftId, HttpCallback callback) {
        get(ApiConstants.GIFT_INFO, callback, "giftId", giftId);
    }

    public void sendGift(String giftId, String toUid, String count, HttpCallback callback) {
        // Keys and values alternate, so this call builds giftId, to and count in that order.
        postTo(ApiConstants.GIFT_SEND, callback, "giftId", giftId, "to", toUid, "count", count);
    }

    // Sign-in and account
    public void thirdPartyLogin(String platform, String token, HttpCallback callback) {
        postTo(ApiConstants.LOGIN_THIRD, callback, "platform", platform, "token", token);
    }

    public void register(RegisterModel model, HttpCallback callback) {
        // Serializes the whole model instead of key/value pairs, so the body's fields are those of
        // RegisterModel.
        post(ApiConstants.getBaseUrl() + ApiConstants.LOGIN_REGISTER, JsonUtils.toJson(model), callback);
    }

    public void loginByPhone(String countryCode, String phone, String password, HttpCallback callback) {
        postTo(ApiConstants.LOGIN_PHONE, callback, "countryCode", countryCode, "phone", phone, "password", password);
    }

    /** Sets a new password for the phone whose SMS code was just verified. */
    public void changePassword(String countryCode, String phone, String password, HttpCallback callback) {
        postTo(ApiConstants.LOGIN_PASSWORD, callback, "countryCode", countryCode, "phone", phone, "password", password);
    }

    public void sendVerifyCode(String countryCode, String phone, HttpCallback callback) {
        postTo(ApiConstants.SMS_SEND, callback, "countryCode", countryCode, "phone", phone);
    }

    public void checkVerifyCode(String countryCode, String phone, String code, HttpCallback callback) {
        postTo(ApiConstants.SMS_CHECK, callback, "countryCode", countryCode, "phone", phone, "code", code);
    }

    /** The signed-in account's own profile. */
    public void getBroadcasterInfo(HttpCallback callback) {
        get(ApiConstants.USER_INFO, callback);
    }

    /** Another user's profile. */
    public void getBroadcasterInfo(String uid, HttpCallback callback) {
        get(ApiConstants.USER_INFO, callback, "uid", uid);
    }

    public void commitAvatar(String path, HttpCallback callback) {
        postTo(ApiConstants.USER_AVATAR, callback, "path", path);
    }

    public void updateNickname(String nickname, HttpCallback callback) {
        postTo(ApiConstants.USER_UPDATE, callback, "nickname", nickname);
    }

    /** chargeUid: the uid of the chosen call price option. */
    public void setCharge(int chargeUid, HttpCallback callback) {
        // The option's uid is sent under the key "charge".
        postTo(ApiConstants.USER_CHARGE, callback, "charge", chargeUid);
    }

    public void bindInviteCode(String code, HttpCallback callback) {
        postTo(ApiConstants.INVITE_BIND, callback, "code", code);
    }

    // Lists and search
    public void getBroadcasters(int page, int size, HttpCallback callback) {
        get(ApiConstants.ANCHOR_HOT, callback, "page", page, "size", size);
    }

    /**
     * Pages by offset, the index of the first item to return, where getBroadcasters pages by page
     * number.
     */
    public void fetchBroadcasters(int offset, int size, HttpCallback callback) {
        get(ApiConstants.ANCHOR_ONLINE, callback, "offset", offset, "size", size);
    }

    public void getOnlineUsers(int offset, int size, HttpCallback callback) {
        get(ApiConstants.USER_ONLINE, callback, "offset", offset, "size", size);
    }

    public void getFollowList(int page, int size, HttpCallback callback) {
        get(ApiConstants.FOLLOW_LIST, callback, "page", page, "size", size);
    }

    /** An anchor's fans. */
    public void getAuthFollowList(int page, int size, HttpCallback callback) {
        get(ApiConstants.FOLLOW_FANS, callback, "page", page, "size", size);
    }

    public void searchUser(String key, HttpCallback callback) {
        get(ApiConstants.USER_SEARCH, callback, "key", key);
    }

    public void updateStatus(String status, HttpCallback callback) {
        postTo(ApiConstants.MATCH_STATUS, callback, "status", status);
    }

    public void getRobotMessages(String since, HttpCallback callback) {
        get(ApiConstants.ROBOT_MESSAGES, callback, "since", since);
    }

    /** The signed-in user is still active. */
    public void sendHeartbeat(HttpCallback callback) {
        // There are no pairs, so map returns an empty map and that is posted as the body.
        postTo(ApiConstants.USER_HEARTBEAT, callback);
    }

    // Follow, blacklist, reports
    /** follow: 1 follow, 0 unfollow. */
    public void postFollow(String uid, int follow, HttpCallback callback) {
        postTo(ApiConstants.FOLLOW, callback, "uid", uid, "follow", follow);
    }

    public void addToBlacklist(String uid, HttpCallback callback) {
        postTo(ApiConstants.BLACKLIST_ADD, callback, "uid", uid);
    }

    public void report(String uid, String reason, HttpCallback callback) {
        postTo(ApiConstants.REPORT, callback, "uid", uid, "reason", reason);
    }

    public void submitComplaint(String reason, String content, HttpCallback callback) {
        postTo(ApiConstants.COMPLAINT, callback, "reason", reason, "content", content);
    }

    // Photos and videos
    /** type "photo", "video" or "all"; video is true whenever videos are asked for. */
    public void getMediaList(String type, String uid, boolean video, HttpCallback callback) {
        get(ApiConstants.MEDIA_LIST, callback, "type", type, "uid", uid, "video", video);
    }

    /** cover and url are paths of files already uploaded. */
    public void uploadMedia(String type, String cover, String url, String name, HttpCallback callback) {
        postTo(ApiConstants.MEDIA_ADD, callback, "type", type, "cover", cover, "url", url, "name", name);
    }

    /** action: ApiConstants.ACTION_SET_COVER or ACTION_DELETE. */
    public void updateMedia(String action, String mediaId, HttpCallback callback) {
        postTo(ApiConstants.MEDIA_UPDATE, callback, "action", action, "mediaId", mediaId);
    }

    /** locked: "1" lock, "0" unlock. */
    public void lockMedia(String mediaId, String locked, HttpCallback callback) {
        postTo(ApiConstants.MEDIA_LOCK, callback, "mediaId", mediaId, "locked", locked);
    }

    public void getStorageKey(String type, HttpCallback callback) {
        get(ApiConstants.STORAGE_KEY, callback, "type", type);
    }

    public void payForMedia(String type, String ownerId, String mediaId, int diamonds, HttpCallback callback) {
        postTo(ApiConstants.MEDIA_PAY, callback, "type", type, "ownerId", ownerId, "mediaId", mediaId, "diamonds", diamonds);
    }

    /** Result 0 when the caller may play the video. */
    public void checkVideoUnlock(String mediaId, String ownerId, HttpCallback callback) {
        get(ApiConstants.MEDIA_UNLOCKED, callback, "mediaId", mediaId, "ownerId", ownerId);
    }

    public void reportVideoView(String mediaId, HttpCallback callback) {
        postTo(ApiConstants.MEDIA_VIEW, callback, "mediaId", mediaId);
    }

    // Calls
    public void requestChannel(String peerUid, HttpCallback callback) {
        postTo(ApiConstants.CALL_CHANNEL, callback, "peer", peerUid);
    }

    /** The key to join the channel's media session. */
    public void requestJoinKey(String channel, HttpCallback callback) {
        postTo(ApiConstants.CALL_JOIN_KEY, callback, "channel", channel);
    }

    /** Both sides are in: the call starts (and its charging). */
    public void requestJoin(String channel, String joinKey, String expireAt, HttpCallback callback) {
        postTo(ApiConstants.CALL_JOIN, callback, "channel", channel, "joinKey", joinKey, "expireAt", expireAt);
    }

    /** Per-minute renewal of a running call. */
    public void renewJoinKey(String channel, HttpCallback callback) {
        postTo(ApiConstants.CALL_RENEW, callback, "channel", channel);
    }

    public void chargeNewUser(String channel, HttpCallback callback) {
        postTo(ApiConstants.CALL_CHARGE_NEW_USER, callback, "channel", channel);
    }

    public void endCall(String channel, HttpCallback callback) {
        postTo(ApiConstants.CALL_END, callback, "channel", channel);
    }

    /** Ends a call that never connected. */
    public void cancelCall(String channel, HttpCallback callback) {
        postTo(ApiConstants.CALL_CANCEL, callback, "channel", channel);
    }

    /** json: a JSON array of call records. */
    public void reportChatRecords(String json, HttpCallback callback) {
        // parseString turns the text into a JSON tree before it goes into the map, so the records
        // are added as a parsed value rather than as one string. Malformed text throws
        // JsonSyntaxException here, before any request is made.
        postTo(ApiConstants.CALL_RECORDS, callback, "records", JsonParser.parseString(json));
    }

    public void endUnfinishedCalls(HttpCallback callback) {
        postTo(ApiConstants.CALL_END_UNFINISHED, callback);
    }

    // Payments
    public void getPayInfo(HttpCallback callback) {
        get(ApiConstants.PAY_INFO, callback);
    }

    public void createOrder(String productId, String broadcasterUid, int payType, int country, int channelType, HttpCallback callback) {
        postTo(ApiConstants.PAY_ORDER, callback, "productId", productId, "broadcaster", broadcasterUid,
                "payType", payType, "country", country, "channelType", channelType);
    }

    /** A VIP subscription order. */
    public void createOrder(String productId, HttpCallback callback) {
        // Shares its name with the order method above but takes only a product id and uses the VIP
        // order path.
        postTo(ApiConstants.VIP_ORDER, callback, "productId", productId);
    }

    public void getCommodities(HttpCallback callback) {
        get(ApiConstants.VIP_COMMODITIES, callback);
    }

    public void verifyPurchase(String purchaseJson, String signature, HttpCallback callback) {
        postTo(ApiConstants.PAY_VERIFY, callback, "purchase", purchaseJson, "signature", signature);
    }

    private void get(String path, HttpCallback callback, Object... keyValues) {
        // Each path is joined to the base URL read on every call, so a changed base URL applies
        // from the next request.
        request(ApiConstants.getBaseUrl() + path, map(keyValues), callback);
    }

    private void postTo(String path, HttpCallback callback, Object... keyValues) {
        post(ApiConstants.getBaseUrl() + path, map(keyValues), callback);
    }

    private static Map<String, Object> map(Object... keyValues) {
        // LinkedHashMap keeps the pairs in argument order.
        Map<String, Object> map = new LinkedHashMap<>();
        // Reads pairs only while a value follows its key, so a trailing key without a value is
        // dropped. Example: ("page", 1, "size", 20) gives {page=1, size=20}, while ("a", 1, "b")
        // gives {a=1}. Each key must be a String or the cast throws ClassCastException.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private void send(Request.Builder request, HttpCallback callback) {
        // The key is read from storage on every request, so a key saved at login is used from the
        // next call on.
        request.header("apikey", SpUtils2.getInstance().getString("apikey"));
        // enqueue returns at once; OkHttp runs the call and both callbacks below on its own worker
        // thread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An I/O failure has no HTTP status, so -1 marks it; String.valueOf turns a null
                // message into "null".
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, error statuses included, which
                // frees the connection.
                try (ResponseBody body = response.body()) {
                    // The body is read here, off the main thread, so the lambda below only passes
                    // on the finished string.
                    String text = body.string();
                    // isSuccessful is true for codes 200 to 299. Any other status, e.g. 404, goes
                    // to fail with response.message(), and the body that was read is discarded.
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.onSuccess(text));
                    } else {
                        fail(callback, response.code(), response.message());
                    }
                } catch (IOException e) {
                    // A failure while reading the body is reported like a network failure, with
                    // code -1.
                    onFailure(call, e);
                }
            }
        });
    }

    private void fail(HttpCallback callback, int code, String message) {
        // A new map is built for each failure, so callers can keep or change it.
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        // Posted rather than called, so onFailure runs on the main thread even when fail is
        // reached from OkHttp's thread.
        mainHandler.post(() -> callback.onFailure(error));
    }
}
