package com.weltatra.yizhiliao.area5;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.chat.haya.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.Account;
import standin.Relay;
import standin.Store;

/** The other side of a call, played through the stand-in server (its relays and its API), and the user's steps in a call (gift picks, alerts). */
final class Peer {
    final Account account;
    private long after;

    Peer(String uid) {
        synchronized (Store.get()) {
            account = Store.get().account(uid);
        }
    }

    /** Logs the peer in to the RTM relay, as its phone does at start. */
    Peer online() throws IOException {
        Relay.post("rtm/login", Relay.body("uid", account.uid, "token", account.rtmToken));
        return this;
    }

    /** Waits for the next RTM relay item of the given type to the peer and returns it. */
    JsonObject awaitRtm(String type) {
        JsonObject[] found = new JsonObject[1];
        TestSupport.waitFor(() -> {
            try {
                JsonArray items = Relay.get("rtm/poll", "uid", account.uid, "after", after).getAsJsonArray("data");
                for (int i = 0; i < items.size() && found[0] == null; i++) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    after = item.get("id").getAsLong();
                    if (type.equals(item.get("type").getAsString())) {
                        found[0] = item;
                    }
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    void rtm(String type, String to, String channel, String content) throws IOException {
        Relay.post("rtm/send", Relay.body("from", account.uid, "to", to, "type", type, "channelId", channel, "content", content));
    }

    /** Sends an IM message (objectName, content JSON) to uid's inbox as this peer. */
    void im(String objectName, String to, JsonObject content) throws IOException {
        Relay.post("im/send", Relay.body("token", account.imToken, "targetId", "id-id" + to, "objectName", objectName, "content", content));
    }

    /** Waits for an IM message of that objectName in this peer's inbox. */
    JsonObject awaitIm(String objectName) {
        JsonObject[] found = new JsonObject[1];
        TestSupport.waitFor(() -> {
            try {
                JsonArray items = Relay.get("im/poll", "token", account.imToken, "after", 0).getAsJsonArray("data");
                for (int i = 0; i < items.size(); i++) {
                    if (objectName.equals(items.get(i).getAsJsonObject().get("objectName").getAsString())) {
                        found[0] = items.get(i).getAsJsonObject();
                    }
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    void joinRtc(String channel) throws IOException {
        Relay.post("rtc/join", Relay.body("channel", channel, "uid", account.uid));
    }

    /** A call of the app's API as this peer (its apikey); returns the reply envelope. */
    JsonObject api(String path, String... keyValues) throws IOException {
        JsonObject body = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(TestSupport.url() + path).header("apikey", account.apikey)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The device's user signs in (session, RTM login as at start) and grants the call permissions. */
    static void signIn(String uid) {
        TestSupport.grantPermissions();
        TestSupport.session(uid);
        RtcManager.getInstance().reconnect();
        TestSupport.waitFor(() -> RtcManager.getInstance().isLoggedIn());
    }

    /** The peer's profile as the app's lists and profile screens have it. */
    Broadcaster info() {
        synchronized (Store.get()) {
            return JsonUtils.fromJson(account.profile.toString(), Broadcaster.class);
        }
    }

    /** The device calls this peer: the call screen with the extras the call buttons give it. */
    CallingChatActivity dial() {
        return dial(info());
    }

    CallingChatActivity dial(Broadcaster info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallingChatActivity.class);
        intent.putExtra("remote_user", account.uid);
        intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
        intent.putExtra("xdL_encr_key_", "");
        intent.putExtra("Object_data", info);
        return Robolectric.buildActivity(CallingChatActivity.class, intent).setup().get();
    }

    /** Answers the device's invitation: accepts and joins the channel once the device is in; returns the channel when connected. */
    String answer(CallingChatActivity call) throws IOException {
        String channel = awaitRtm("invite").get("channelId").getAsString();
        TestSupport.waitFor(() -> {
            synchronized (Store.get()) {
                return Store.get().rtcMembers(channel).contains(SpUtils2.getInstance().getUid());
            }
        });
        rtm("accept", SpUtils2.getInstance().getUid(), channel, "");
        joinRtc(channel);
        TestSupport.waitFor(() -> call.findViewById(R.id.switchImg).getVisibility() == View.VISIBLE);
        return channel;
    }

    /** The peer hangs up: ends the call on the server and leaves the channel. */
    void hangUp(String channel) throws IOException {
        api("call/end", "channel", channel);
        Relay.post("rtc/leave", Relay.body("channel", channel, "uid", account.uid));
    }

    int deposit() {
        return TestSupport.profile(account.uid).get("deposit").getAsInt();
    }

    /** Taps a gift in the call's gift panel. */
    static void pick(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest alert shows that message. */
    static AlertDialog alert(String message) {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
