package io.agora.openvcall.model;

import android.content.Context;

import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.LogUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Relays engine callbacks from mRtcEventHandler to every registered AGEventHandler. Most events
 * arrive through onExtraCallback, tagged with a numeric code.
 */
public class MyEngineEventHandler {
    private final EngineConfig mConfig;
    private final Context mContext;
    /**
     * Used as a concurrent set, and the value is always 0. Iterating keySet tolerates handlers
     * being added or removed mid-dispatch without ConcurrentModificationException. Null keys are
     * rejected with NullPointerException.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap();

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onAudioRouteChanged(int i) {
            LogUtils.log("zz", "onAudioRouteChanged ");
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onExtraCallback(18, i);
            }
        }


        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] audioVolumeInfoArr, int i) {
            // Nothing is sent when the array is null or empty or the second argument is 0.
            if (!(audioVolumeInfoArr == null || audioVolumeInfoArr.length == 0 || i == 0)) {
                for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                    // The array is wrapped so it reaches handlers as one argument instead of being
                    // spread as the argument list.
                    aGEventHandler.onExtraCallback(8, new Object[]{audioVolumeInfoArr});
                }
            }
        }

        @Override
        public void onConnectionInterrupted() {
            LogUtils.log("zzz", "onConnectionInterrupted ");
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onExtraCallback(13, 3);
            }
        }

        @Override
        public void onConnectionLost() {
            LogUtils.log("zz", "onConnectionLost ");
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onExtraCallback(14, 3);
            }
        }

        @Override
        public void onError(int i) {
            LogUtils.log("zzz", "onError" + i);
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onExtraCallback(9, i, RtcEngine.getErrorDescription(i));
            }
        }

        // Like onLeaveChannel, onRejoinChannelSuccess and onRtcStats, this event is never
        // forwarded to handlers.
        @Override
        public void onFirstLocalVideoFrame(int i, int i2, int i3) {
        }

        @Override
        public void onFirstRemoteVideoDecoded(int i, int i2, int i3, int i4) {
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onFirstRemoteVideoDecoded(i, i2, i3, i4);
            }
        }

        @Override
        public void onJoinChannelSuccess(String str, int i, int i2) {


            // Masking with 4294967295L logs the uid as unsigned, so -1 prints as 4294967295.
            // Handlers still receive the signed int.
            LogUtils.log("zz", "onJoinChannelSuccess " + str + " " + i + " " + (((long) i) & 4294967295L) + " " + i2);
            // Stored before handlers run, so any handler reading mConfig.mUid already sees the
            // joined uid.
            MyEngineEventHandler.this.mConfig.mUid = i;
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onJoinChannelSuccess(str, i, i2);
            }
        }



        // A positive quality stops the last-mile test; every result goes to the handlers.
        @Override
        public void onLastmileQuality(int i) {
            if (i > 0) {
                MyApplication.getInstance().getWorkerThread().getRtcEngine().disableLastmileTest();
            }
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onLastmileQuality(i);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats rtcStats) {
        }

        @Override
        public void onRejoinChannelSuccess(String str, int i, int i2) {
            LogUtils.log("zz", "onRejoinChannelSuccess ");
        }

        @Override
        public void onRemoteVideoStateChanged(int i, int i2, int i3, int i4) {
            // Only state 3 (frozen) is forwarded; every other state change is dropped.
            if (i2 == 3) {
                for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                    aGEventHandler.onRemoteVideoStateChanged(i);
                }
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onExtraCallback(10, remoteVideoStats);
            }
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            LogUtils.log("zz", "onRequestToken 过期");
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onExtraCallback(19, 0);
            }

        }

        @Override
        public void onRtcStats(RtcStats rtcStats) {

        }

        @Override
        public void onStreamMessage(int i, int i2, byte[] bArr) {

            // The sender uid is logged unsigned, while handlers get the signed uid and the raw
            // bytes.
            LogUtils.log("zz", "onStreamMessage " + (((long) i) & 4294967295L) + " " + i2 + " " + Arrays.toString(bArr));
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {

                aGEventHandler.onExtraCallback(3, i, bArr);
            }
        }


        @Override
        public void onStreamMessageError(int i, int i2, int i3, int i4, int i5) {
            long j = ((long) i) & 4294967295L;
            LogUtils.log("zzz", "onStreamMessageError " + j + " " + i2 + " " + i3 + " " + i4 + " " + i5);
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                // Reported under the same code 9 as onError, with the third argument as the error
                // code, so handlers can tell the two apart only by the text.
                aGEventHandler.onExtraCallback(9, i3, "on stream msg error " + j + " " + i4 + " " + i5);

            }
        }

        @Override
        public void onUserJoined(int i, int i2) {

            LogUtils.log("zzz", "onUserJoined" + i);
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onUserJoined(i, i2);
            }
        }

        @Override
        public void onUserMuteVideo(int i, boolean z) {
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onExtraCallback(6, i, Boolean.valueOf(z));
            }
        }


        @Override
        public void onUserOffline(int i, int i2) {

            LogUtils.log("zzz", "onUserOffline" + i);
            for (AGEventHandler aGEventHandler : MyEngineEventHandler.this.mEventHandlerList.keySet()) {
                aGEventHandler.onUserOffline(i, i2);
            }
        }

        // Warnings are logged only and never reach registered handlers.
        @Override
        public void onWarning(int i) {

            LogUtils.log("zz", "onWarning " + i);
        }
    };

    public MyEngineEventHandler(Context context, EngineConfig engineConfig) {
        this.mContext = context;
        this.mConfig = engineConfig;
    }

    public void addEventHandler(AGEventHandler aGEventHandler) {
        // Re-adding a registered handler only overwrites its entry, so each handler is still
        // notified once per event.
        this.mEventHandlerList.put(aGEventHandler, Integer.valueOf(0));
    }

    public void removeEventHandler(AGEventHandler aGEventHandler) {
        this.mEventHandlerList.remove(aGEventHandler);
    }
}
