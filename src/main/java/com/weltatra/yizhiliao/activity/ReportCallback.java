package com.weltatra.yizhiliao.activity;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.Map;

/**
 * Reply to a report (ApiClient.report). The screen thanks the user when the report is sent, so
 * only a report the server refused or that did not get through is shown.
 */
public class ReportCallback extends HttpCallback {
    private final BaseActivity activity;

    public ReportCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        BaseResult result = JsonUtils.fromJson(body, BaseResult.class);
        if (result == null) {
            onFailure(null);
        } else if (result.getResult() != 0) {
            activity.showShortToast(result.getMessage());
        }
    }

    @Override
    public void onFailure(Map<String, ?> error) {
        activity.showShortToast(activity.getString(R.string.request_net_err));
    }
}
