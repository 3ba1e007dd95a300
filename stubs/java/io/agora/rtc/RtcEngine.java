/*
 * Stand-in for the Agora RTC engine (3.x API): a plain stand-in for the media engine and camera.
 * It carries no audio or video (CreateRendererView gives a plain SurfaceView); channel presence
 * goes through the stand-in server's RTC relay: joinChannel posts rtc/join, leaveChannel rtc/leave,
 * and while in a channel rtc/poll reports the other users, so two clients in one channel see each
 * other. Events reach the IRtcEngineEventHandler on the engine's own threads: join success,
 * remote user joined (with its first video frame), remote user offline, leave, and connection
 * interrupted (first failed poll) / lost (10 s without the relay).
 * There is one engine per process: creating a new one stops the previous engine's channel polling.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.agora.rtc.video.VideoCanvas;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.Relay;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    /** Join and leave run one after another, in call order. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-relay");
        t.setDaemon(true);
        return t;
    });
    /** Raised by every join and leave, so the poll loop of an older channel stops. */
    private volatile int session;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    private static RtcEngine current;

    /** appId is not needed by the relay. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (current != null) current.session++;
        current = new RtcEngine(handler);
        return current;
    }

    public static String getErrorDescription(int err) {
        return "rtc error " + err;
    }

    /** A plain view to draw a user's video in; the stand-in draws nothing into it. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    // The stand-in carries no audio or video: camera, preview, token and encryption calls have
    // nothing to act on and succeed as they are.
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    /** The relay does not check tokens. */
    public int renewToken(String token) {
        return 0;
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int setEncryptionMode(String mode) {
        return 0;
    }

    /** The stand-in has no network probe, so no last-mile quality is reported. */
    public int enableLastmileTest() {
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        int s = ++session;
        long start = System.currentTimeMillis();
        worker.execute(() -> {
            try {
                JsonObject reply = Relay.post("rtc/join", Relay.body("channel", channelName, "uid", optionalUid));
                if (Relay.result(reply) == 0) {
                    // recorded even when a leave came meanwhile, so that leave posts rtc/leave
                    channel = channelName;
                    uid = optionalUid;
                }
                if (s != session) return;
                if (Relay.result(reply) != 0) {
                    handler.onError(Relay.result(reply));
                    return;
                }
                handler.onJoinChannelSuccess(channelName, optionalUid, (int) (System.currentTimeMillis() - start));
                poll(s, channelName, optionalUid, start);
            } catch (IOException e) {
                handler.onConnectionLost();
            }
        });
        return 0;
    }

    public int leaveChannel() {
        session++;
        worker.execute(() -> {
            String ch = channel;
            channel = null;
            if (ch == null) return;
            try {
                Relay.post("rtc/leave", Relay.body("channel", ch, "uid", uid));
            } catch (IOException e) {
                // the relay drops the user when it is reachable again; nothing more to do here
            }
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        });
        return 0;
    }

    private void poll(int s, String ch, int me, long start) {
        long[] after = {0};
        long[] failingSince = {0};
        boolean[] lost = {false};
        Relay.loop("rtc-poll", 500, () -> {
            if (s != session) return false;
            try {
                JsonObject reply = Relay.get("rtc/poll", "channel", ch, "uid", me, "after", after[0]);
                failingSince[0] = 0;
                lost[0] = false;
                JsonArray items = Relay.result(reply) == 0 ? reply.getAsJsonArray("data") : null;
                for (int i = 0; items != null && i < items.size() && s == session; i++) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    after[0] = item.get("id").getAsLong();
                    int other = item.get("uid").getAsInt();
                    int elapsed = (int) (System.currentTimeMillis() - start);
                    if ("joined".equals(item.get("type").getAsString())) {
                        handler.onUserJoined(other, elapsed);
                        // 640x360 is the engine's default video size
                        handler.onFirstRemoteVideoDecoded(other, 640, 360, elapsed);
                    } else {
                        handler.onUserOffline(other, 0);
                    }
                }
            } catch (IOException e) {
                long now = System.currentTimeMillis();
                if (failingSince[0] == 0) {
                    failingSince[0] = now;
                    handler.onConnectionInterrupted();
                } else if (!lost[0] && now - failingSince[0] >= 10000) {
                    lost[0] = true;
                    handler.onConnectionLost();
                }
            }
            return true;
        });
    }
}
