package com.weltatra.yizhiliao.handler;

import android.os.Message;

/**
 * Receiver of a SafeHandler's messages. handleMessage gets each message first; a listener that
 * hands a message back to its handler (mainHandler.handleMessage(msg)) gets it in handleMessage2.
 */
public interface MessageListener {
    void handleMessage(Message msg);

    default void handleMessage2(Message msg) {
    }
}
