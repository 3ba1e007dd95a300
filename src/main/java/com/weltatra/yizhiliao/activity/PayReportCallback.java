package com.weltatra.yizhiliao.activity;

import android.app.Activity;
import android.widget.Toast;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.Map;

/** The reply to a report of the app from the pay screen: a refused or failed report is toasted. */
public class PayReportCallback extends HttpCallback {
    private final Activity activity;

    public PayReportCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        BaseResult result = JsonUtils.fromJson(body, BaseResult.class);
        if (result == null || result.getResult() != 0) {
            onFailure(null);
        }
    }

    @Override
    public void onFailure(Map<String, ?> error) {
        Toast.makeText(activity.getApplicationContext(), R.string.request_net_err, Toast.LENGTH_SHORT).show();
    }
}
