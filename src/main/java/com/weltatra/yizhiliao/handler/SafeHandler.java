package com.weltatra.yizhiliao.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its listener weakly, so a pending message never keeps a closed screen
 * alive. Each dispatched message goes to the listener's handleMessage. When the listener passes
 * it back through handleMessage(msg) (as BaseActivity/BaseFragment do by default), it goes on to
 * the listener's handleMessage2, so nothing loops.
 */
public class SafeHandler<T extends MessageListener> extends Handler {
    private final WeakReference<T> listener;

    public SafeHandler(T listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.getCallback() != null) {
            super.dispatchMessage(msg);
            return;
        }
        T t = listener.get();
        if (t != null) {
            t.handleMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        T t = listener.get();
        if (t != null) {
            t.handleMessage2(msg);
        }
    }

    /** Drops pending messages and the listener. */
    public void release() {
        removeCallbacksAndMessages(null);
        listener.clear();
    }
}
