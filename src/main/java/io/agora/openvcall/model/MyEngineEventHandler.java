/*
 * Bridges the RTC engine's callback interface to any number of app listeners. The engine invokes
 * mRtcEventHandler, and each override either forwards the event to every AGEventHandler registered
 * through addEventHandler, only logs it, or ignores it. Listeners are kept as keys of a
 * ConcurrentHashMap, so they can be added or removed while callbacks loop over them. Events with
 * no dedicated listener method go through onExtraCallback, tagged by a numeric code. On join, the
 * shared EngineConfig receives the local uid.
 */
package io.agora.openvcall.model;

import android.content.Context;

import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.LogUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class MyEngineEventHandler {
    private final EngineConfig mConfig;
    private final Context mContext;
    /**
     * Only the keys matter and the value is always 0, so adding the same handler twice keeps one
     * entry; keySet iteration is weakly consistent and never throws
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap();

    /**
     * The engine calls these methods; codes seen here are 18 audio route, 8 volume, 13
     * interrupted, 14 lost, 9 errors, 10 remote video stats, 19 token request, 3 stream message
     * and 6 mute video.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onAudioRouteChanged(int routing) {
            LogUtils.log("zz", "onAudioRouteChanged ");
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onExtraCallback(18, routing);
            }
        }


        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // Nothing is forwarded when speakers is null, empty or totalVolume is zero, so
            // listeners never receive a silent or empty volume report.
            if (!(speakers == null || speakers.length == 0 || totalVolume == 0)) {
                for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                    handler.onExtraCallback(8, new Object[]{speakers});
                }
            }
        }

        @Override
        public void onConnectionInterrupted() {
            LogUtils.log("zzz", "onConnectionInterrupted ");
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                // Interrupted and lost connections both pass 3 as the second argument, and
                // listeners tell them apart by codes 13 and 14.
                handler.onExtraCallback(13, 3);
            }
        }

        @Override
        public void onConnectionLost() {
            LogUtils.log("zz", "onConnectionLost ");
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onExtraCallback(14, 3);
            }
        }

        @Override
        public void onError(int err) {
            LogUtils.log("zzz", "onError" + err);
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                // Stream message errors below reuse code 9, with a built message in place of the
                // engine's description.
                handler.onExtraCallback(9, err, RtcEngine.getErrorDescription(err));
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {


            // Masking with 4294967295L prints the uid as unsigned, so a uid of -1 logs as
            // 4294967295.
            LogUtils.log("zz", "onJoinChannelSuccess " + channel + " " + uid + " " + (((long) uid) & 4294967295L) + " " + elapsed);
            // The uid is stored before listeners run, so any listener reading mConfig.mUid during
            // onJoinChannelSuccess sees the new value.
            MyEngineEventHandler.this.mConfig.mUid = uid;
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }



        // A positive quality stops the last-mile test; every result goes to the handlers.
        @Override
        public void onLastmileQuality(int quality) {
            if (quality > 0) {
                // The engine is reached through the application singleton's worker thread, which
                // must already exist when this callback fires.
                MyApplication.getInstance().getWorkerThread().getRtcEngine().disableLastmileTest();
            }
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onLastmileQuality(quality);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtils.log("zz", "onRejoinChannelSuccess ");
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            // Only state 3 (frozen) is forwarded; every other state change is dropped.
            if (state == 3) {
                for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                    handler.onRemoteVideoStateChanged(uid);
                }
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onExtraCallback(10, stats);
            }
        }

        @Override
        public void onRequestToken() {
            // The base implementation runs first; listeners then get code 19 with a fixed 0.
            super.onRequestToken();
            LogUtils.log("zz", "onRequestToken 过期");
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onExtraCallback(19, 0);
            }

        }

        @Override
        public void onRtcStats(RtcStats stats) {

        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {

            // The payload bytes are logged in full through Arrays.toString before being handed
            // unchanged to listeners.
            LogUtils.log("zz", "onStreamMessage " + (((long) uid) & 4294967295L) + " " + streamId + " " + Arrays.toString(data));
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {

                handler.onExtraCallback(3, uid, data);
            }
        }


        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            // Computed once and reused for the log and the listener message; for example, a uid of
            // -2 becomes 4294967294.
            long unsignedUid = ((long) uid) & 4294967295L;
            LogUtils.log("zzz", "onStreamMessageError " + unsignedUid + " " + streamId + " " + error + " " + missed + " " + cached);
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onExtraCallback(9, error, "on stream msg error " + unsignedUid + " " + missed + " " + cached);

            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {

            LogUtils.log("zzz", "onUserJoined" + uid);
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                // The raw muted flag is passed through, so listeners handle both muting and
                // unmuting under code 6.
                handler.onExtraCallback(6, uid, muted);
            }
        }


        @Override
        public void onUserOffline(int uid, int reason) {

            LogUtils.log("zzz", "onUserOffline" + uid);
            for (AGEventHandler handler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onWarning(int warn) {

            // Warnings are only logged; like rejoin, leave, RTC stats and first local frame, they
            // never reach listeners.
            LogUtils.log("zz", "onWarning " + warn);
        }
    };

    public MyEngineEventHandler(Context context, EngineConfig engineConfig) {
        this.mContext = context;
        this.mConfig = engineConfig;
    }

    public void addEventHandler(AGEventHandler handler) {
        // Registering is idempotent because put overwrites the entry of an existing key.
        this.mEventHandlerList.put(handler, 0);
    }

    public void removeEventHandler(AGEventHandler handler) {
        // Removing a handler that was never added leaves the map unchanged.
        this.mEventHandlerList.remove(handler);
    }
}
