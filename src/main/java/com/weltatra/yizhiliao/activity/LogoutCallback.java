package com.weltatra.yizhiliao.activity;

import com.weltatra.web.callback.HttpCallback;

import java.util.Map;

/** Reply to the logout request: whatever the server answers, the settings screen signs out (4001). */
public class LogoutCallback extends HttpCallback {
    private final SettingActivity activity;

    public LogoutCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        activity.mainHandler.sendEmptyMessage(4001);
    }

    @Override
    public void onFailure(Map<String, ?> error) {
        activity.mainHandler.sendEmptyMessage(4001);
    }
}
