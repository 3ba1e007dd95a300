/*
 * Stand-in for the Agora RTM client (1.x API), working through the stand-in server's RTM relay:
 * login sends the uid and the RTM token the server issued (rtm/login; a refused token fails with
 * the server's result code, e.g. 103), and while logged in the uid's relay inbox is polled
 * (rtm/poll) for call invitation events, which go to the RtmCallManager. If the server ends the
 * login, the listener gets CONNECTION_STATE_ABORTED. Results and events come on the client's own
 * threads.
 */
package io.agora.rtm;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.Relay;

public class RtmClient {
    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    /** Login, logout and sends run one after another, in call order. */
    final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtm-relay");
        t.setDaemon(true);
        return t;
    });
    /** The logged-in uid, null when logged out. */
    volatile String uid;
    /** Raised by every login and logout, so the poll loop of an older login stops. */
    private volatile int session;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /** appId is not needed by the relay. */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(listener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        int s = ++session;
        worker.execute(() -> {
            try {
                JsonObject reply = Relay.post("rtm/login", Relay.body("uid", userId, "token", token));
                int result = Relay.result(reply);
                if (result == 0) {
                    // set even when a logout came meanwhile, so that logout tells the server
                    uid = userId;
                }
                if (s != session) return;
                if (result != 0) {
                    listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_FAILURE);
                    callback.onFailure(new ErrorInfo(result));
                    return;
                }
                listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                        RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
                callback.onSuccess(null);
                poll(s, userId);
            } catch (IOException e) {
                callback.onFailure(new ErrorInfo(RtmStatusCode.LoginError.LOGIN_ERR_TIMEOUT));
            }
        });
    }

    /** The app passes no callback, so none is called. */
    public void logout(ResultCallback<Void> callback) {
        session++;
        listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
        worker.execute(() -> {
            String u = uid;
            uid = null;
            try {
                if (u != null) Relay.post("rtm/logout", Relay.body("uid", u));
            } catch (IOException e) {
                // the server is unreachable; nothing more to do here
            }
        });
    }

    /** Stops this client for good without telling the server: its poll loop ends, nothing more is reported. */
    public void release() {
        session++;
        uid = null;
    }

    private void poll(int s, String userId) {
        long[] after = {0};
        Relay.loop("rtm-poll", 500, () -> {
            if (s != session) return false;
            try {
                JsonObject reply = Relay.get("rtm/poll", "uid", userId, "after", after[0]);
                if (s != session) return false;
                if (Relay.result(reply) != 0) {
                    // the server no longer holds this login
                    session++;
                    uid = null;
                    listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED,
                            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
                    return false;
                }
                JsonArray items = reply.getAsJsonArray("data");
                for (int i = 0; items != null && i < items.size(); i++) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    after[0] = item.get("id").getAsLong();
                    callManager.onRelayed(item);
                }
            } catch (IOException e) {
                // the server is unreachable for now: keep polling
            }
            return true;
        });
    }
}
