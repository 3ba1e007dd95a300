package com.weltatra.yizhiliao.activity;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.BlockManager;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.Map;

/**
 * Reply to blacklisting a user (ApiClient.addToBlacklist), from a chat or a profile. Once the
 * server has it, the user goes into BlockManager, so LiveKit drops the user's messages from then on.
 */
public class BlacklistCallback extends HttpCallback {
    private final BaseActivity activity;
    private final String uid;

    public BlacklistCallback(BaseActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onSuccess(String body) {
        BaseResult result = JsonUtils.fromJson(body, BaseResult.class);
        if (result != null && result.getResult() == 0) {
            BlockManager.getInstance().add(uid);
            activity.showShortToast(activity.getString(R.string.blacklist_succ));
        } else {
            activity.showShortToast(result != null ? result.getMessage() : activity.getString(R.string.request_net_err));
        }
    }

    @Override
    public void onFailure(Map<String, ?> error) {
        activity.showShortToast(activity.getString(R.string.request_net_err));
    }
}
