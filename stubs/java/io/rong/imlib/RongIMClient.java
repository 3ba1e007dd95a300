/*
 * Stand-in for the RongCloud IM client (imlib 2.x API): a small working replacement that goes
 * through the stand-in server's IM relay. connect() sends the IM token the server issued
 * (im/connect), sendMessage() posts the content's own JSON under its @MessageTag name (im/send),
 * and while connected the inbox is polled (im/poll) and each message is decoded by its registered
 * type and handed to the OnReceiveMessageListener on the polling thread. Connect and send results
 * arrive on the main thread. The last message id received is kept per user for the process (as
 * the IM service keeps what it delivered), so a message is delivered once. init() ends an earlier
 * session, so its polling stops.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.Relay;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    /** Connects and sends one after another, in call order. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-relay");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Long> SEEN = new ConcurrentHashMap<>();
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile ConnectionStatusListener statusListener;

    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String token;
    /** Raised by every connect and logout, so the poll loop of an older session stops. */
    private volatile int session;

    /**
     * Context and appKey are ignored here, unlike the SDK, which uses the app key to initialize;
     * this stub only logs out, so any earlier session's poll loop stops and the status becomes
     * DISCONNECTED.
     */
    public static void init(Context ctx, String appKey) {
        INSTANCE.logout();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        TYPES.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.start(token, callback);
        return INSTANCE;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        session++;
        token = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** pushContent and pushData are for offline push, which this relay does not do. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSentTime(System.currentTimeMillis());
        callback.onAttached(message);
        String t = token;
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || t == null) {
            onMain(() -> callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID));
            return;
        }
        String objectName = content.getClass().getAnnotation(MessageTag.class).value();
        JsonElement json = JsonParser.parseString(new String(content.encode(), StandardCharsets.UTF_8));
        WORKER.execute(() -> {
            try {
                JsonObject reply = Relay.post("im/send", Relay.body("token", t, "targetId", targetId,
                        "objectName", objectName, "content", json));
                int result = Relay.result(reply);
                if (result == 0) {
                    JsonObject data = reply.getAsJsonObject("data");
                    if (data != null && data.has("sentTime")) message.setSentTime(data.get("sentTime").getAsLong());
                    onMain(() -> callback.onSuccess(message));
                } else {
                    onMain(() -> callback.onError(message, ErrorCode.valueOf(result)));
                }
            } catch (IOException e) {
                onMain(() -> callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }

    private void start(String t, ConnectCallback callback) {
        int s = ++session;
        token = t;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        WORKER.execute(() -> {
            try {
                JsonObject reply = Relay.post("im/connect", Relay.body("token", t));
                if (s != session) return;
                int result = Relay.result(reply);
                if (result == 0) {
                    String userId = reply.getAsJsonObject("data").get("userId").getAsString();
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    onMain(() -> callback.onSuccess(userId));
                    poll(s, t, userId);
                } else {
                    setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    if (result == ErrorCode.RC_CONN_TOKEN_INCORRECT.value) onMain(callback::onTokenIncorrect);
                    else onMain(() -> callback.onError(ErrorCode.valueOf(result)));
                }
            } catch (IOException e) {
                if (s != session) return;
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                onMain(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }

    private void poll(int s, String t, String userId) {
        Relay.loop("im-poll", 500, () -> {
            if (s != session) return false;
            try {
                JsonObject reply = Relay.get("im/poll", "token", t, "after", SEEN.getOrDefault(userId, 0L));
                if (s != session) return false;
                int result = Relay.result(reply);
                if (result == ErrorCode.RC_CONN_TOKEN_INCORRECT.value) {
                    // the server no longer knows this token (signed in again elsewhere)
                    setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    return false;
                }
                if (result != 0) return true;
                setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                JsonArray items = reply.getAsJsonArray("data");
                for (int i = 0; items != null && i < items.size() && s == session; i++) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    SEEN.put(userId, item.get("messageId").getAsLong());
                    deliver(item, items.size() - 1 - i);
                }
            } catch (IOException e) {
                if (s == session) setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            }
            return true;
        });
    }

    /** Decodes one relayed message by its registered type; unknown types are skipped. */
    private static void deliver(JsonObject item, int left) {
        Class<? extends MessageContent> type = TYPES.get(item.get("objectName").getAsString());
        OnReceiveMessageListener listener = receiveListener;
        if (type == null || listener == null) return;
        JsonElement c = item.get("content");
        byte[] data = (c.isJsonPrimitive() ? c.getAsString() : c.toString()).getBytes(StandardCharsets.UTF_8);
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance(data);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return;
        }
        JsonElement kind = item.get("conversationType");
        Conversation.ConversationType conversation = kind != null && "SYSTEM".equals(kind.getAsString())
                ? Conversation.ConversationType.SYSTEM : Conversation.ConversationType.PRIVATE;
        Message message = Message.obtain(item.get("senderUserId").getAsString(), conversation, content);
        message.setSentTime(item.get("sentTime").getAsLong());
        // The boolean the listener returns is ignored by this stub.
        listener.onReceived(message, left);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        if (status == s) return;
        status = s;
        ConnectionStatusListener l = statusListener;
        if (l != null) l.onChanged(s);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch follow this one. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /**
         * This stub has only five statuses, far fewer than the SDK's enum; a token the server
         * rejects while polling shows up as TOKEN_INCORRECT.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            TOKEN_INCORRECT(4, "Token incorrect.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    /**
     * This stub lists only four codes, where the SDK's enum has many, so valueOf turns any other
     * code the relay returns into UNKNOWN and its number is lost.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_CONN_TOKEN_INCORRECT(31004, "token incorrect");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) {
                if (c.value == code) return c;
            }
            return UNKNOWN;
        }
    }
}
