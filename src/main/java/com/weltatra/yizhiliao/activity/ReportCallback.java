package com.weltatra.yizhiliao.activity;

import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.JsonUtils;

/**
 * Reply to a report (ApiClient.report). The screen thanks the user when the report is sent, so
 * only a report the server refused is shown, with the server's message.
 */
public class ReportCallback extends HttpCallback {
    private final BaseActivity activity;

    public ReportCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        BaseResult result = JsonUtils.fromJson(body, BaseResult.class);
        if (result != null && result.getResult() != 0) {
            activity.showShortToast(result.getMessage());
        }
    }
}
