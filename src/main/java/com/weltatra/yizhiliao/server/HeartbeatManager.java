package com.weltatra.yizhiliao.server;

import android.content.Context;
import android.text.TextUtils;

import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.utils.SpUtils2;

/**
 * Tells the server the signed-in user is still here, so others see them online. Active from
 * start() for as long as a session exists (logout clears it).
 */
public class HeartbeatManager {
    private boolean started;

    public HeartbeatManager(Context context) {
    }

    public void start() {
        started = true;
    }

    public boolean isActive() {
        return started && !TextUtils.isEmpty(SpUtils2.getInstance().getString("apikey"));
    }

    public void sendHeartbeat() {
        ApiClient.getInstance().sendHeartbeat(new HttpCallback() {
        });
    }
}
