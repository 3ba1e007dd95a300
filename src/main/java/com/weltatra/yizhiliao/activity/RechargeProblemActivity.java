/*
 * Shows a greeting timestamp and offers offline top-up. offlineRecharge shows a loading dialog and
 * fetches the pay info. On a usable reply it lists the offline channels in a country dialog;
 * picking one opens ConverWebActivity with that channel's pay URL under "intend_data". Any
 * failure, including an unusable reply, dismisses the loading dialog and shows the network error.
 * click and back both simply close the screen.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.model.Countrys;
import com.weltatra.yizhiliao.result.PayMentResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * Recharge help, opened from the assistant's chat: the assistant's greeting with the time, three
 * questions (each leads back to the assistant's chat to describe the problem) and the offline
 * top-up (the server's offline channels; the chosen one's pay page opens).
 */
public class RechargeProblemActivity extends BaseActivity {
    /**
     * These view fields must already hold their views when initViews runs, since it writes to
     * timestamp.
     */
    ImageView img_user;
    TextView txt_nickname;
    TextView timestamp;
    TextView txt_offline;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_problem;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        // Formats the current time as 24-hour hours and minutes in the device's default locale,
        // for example 14:05.
        timestamp.setText(TimeUtils.formatTime(new SimpleDateFormat("HH:mm"), System.currentTimeMillis()));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {
    }

    void offlineRecharge() {
        DialogUtils.showLoading(this);
        ApiClient.getInstance().getPayInfo(new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                DialogUtils.dismissLoading();
                PayMentResult result = JsonUtils.fromJson(body, PayMentResult.class);
                // A missing body, a non-zero result and absent data all take the same path, since
                // onFailure ignores its argument.
                if (result == null || result.getResult() != 0 || result.getData() == null) {
                    // Calls this callback's own onFailure, reusing its dialog dismissal and toast.
                    onFailure(null);
                    return;
                }
                List<Countrys> channels = result.getData().getOfflineChannels();
                // which is the tapped row's index, used directly into channels, so the dialog rows
                // must follow the list's order.
                DialogUtils.createCountryDialog(RechargeProblemActivity.this, channels, (dialog, which) -> {
                    Intent intent = new Intent(RechargeProblemActivity.this, ConverWebActivity.class);
                    intent.putExtra("intend_data", channels.get(which).getPayUrl());
                    startActivity(intent);
                }, null).show();
            }

            @Override
            public void onFailure(Map<String, ?> error) {
                // The loading dialog is dismissed before the error toast, whether the request
                // failed or the reply was unusable.
                DialogUtils.dismissLoading();
                showToast(getString(R.string.request_net_err));
            }
        });
    }

    void click() {
        finish();
    }

    void back() {
        finish();
    }
}
