package io.agora.openvcall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Owns the RTC engine for the whole process. Engine calls made from other threads are posted to
 * this thread's looper and run in order here. MyApplication starts it once and waits with
 * waitForReady until the engine exists.
 */
public class WorkerThread extends Thread {
    /** No key is built in; the engine stand-in does not need one. */
    private static final String APP_ID = "";

    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyEngineEventHandler mEngineEventHandler;
    private Handler mWorkerHandler;
    private RtcEngine mRtcEngine;
    private volatile boolean mReady;

    public WorkerThread(Context context) {
        super("WorkerThread");
        mContext = context;
        mEngineEventHandler = new MyEngineEventHandler(context, mEngineConfig);
    }

    @Override
    public void run() {
        Looper.prepare();
        mWorkerHandler = new Handler(Looper.myLooper());
        try {
            mRtcEngine = RtcEngine.create(mContext, APP_ID, mEngineEventHandler.mRtcEventHandler);
        } catch (Exception e) {
            throw new RuntimeException("RTC engine could not be created", e);
        }
        mReady = true;
        Looper.loop();
    }

    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** True when the call came from another thread and was posted here to run later. */
    private boolean postHere(Runnable action) {
        if (Thread.currentThread() == this) return false;
        mWorkerHandler.post(action);
        return true;
    }

    /** Encryption applies only when a key is given. */
    public final void configEngine(String encryptionKey, String encryptionMode) {
        if (postHere(() -> configEngine(encryptionKey, encryptionMode))) return;
        if (!TextUtils.isEmpty(encryptionKey)) {
            mRtcEngine.setEncryptionMode(encryptionMode);
            mRtcEngine.setEncryptionSecret(encryptionKey);
        }
    }

    public final void joinChannel(String channel, int uid) {
        if (postHere(() -> joinChannel(channel, uid))) return;
        mRtcEngine.joinChannel(null, channel, "", uid);
        mEngineConfig.mChannel = channel;
    }

    public final void leaveChannel(String channel) {
        if (postHere(() -> leaveChannel(channel))) return;
        mRtcEngine.leaveChannel();
        mEngineConfig.mChannel = null;
    }

    /** Starts the local camera preview in view (render mode 1, hidden/cropped) or stops it. */
    public final void preview(boolean start, SurfaceView view, int uid) {
        if (postHere(() -> preview(start, view, uid))) return;
        if (start) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(view, 1, uid));
            mRtcEngine.startPreview();
        } else {
            mRtcEngine.stopPreview();
        }
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }
}
