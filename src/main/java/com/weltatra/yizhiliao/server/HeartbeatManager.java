package com.weltatra.yizhiliao.server;

import android.content.Context;
import android.text.TextUtils;

import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.utils.SpUtils2;

/**
 * Tells the server the signed-in user is still here, so others see them online. Active for as
 * long as a session exists (logout clears it).
 */
public class HeartbeatManager {
    public HeartbeatManager(Context context) {
    }

    /** Nothing to set up: isActive depends only on the session. */
    public void start() {
    }

    public boolean isActive() {
        return !TextUtils.isEmpty(SpUtils2.getInstance().getString("apikey"));
    }

    public void sendHeartbeat() {
        ApiClient.getInstance().sendHeartbeat(new HttpCallback() {
        });
    }
}
