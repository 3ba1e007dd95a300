/*
 * Shows the diamond balance first from the stored account, then asks the server for the account
 * again. On result 0 with data, it replaces the stored account and refreshes the balance. Only
 * onSuccess is overridden, so a failed or rejected request leaves the stored value on screen.
 */
package com.weltatra.yizhiliao.activity;

import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.utils.JsonUtils;

/**
 * Shown once a top-up is paid: reloads the own profile and shows the new diamond balance; OK
 * closes it.
 */
public class RechargeSuccesActivity extends BaseActivity {
    private TextView balanceTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_success;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        balanceTv = findViewById(R.id.balanceTv);
        // The cached balance is shown at once so the field is not empty while the request runs; it
        // may predate the payment.
        balanceTv.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        // The button with the top_up id acts as OK and only closes the screen.
        findViewById(R.id.top_up).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                BroadcasterInfoResult result = JsonUtils.fromJson(body, BroadcasterInfoResult.class);
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    // The stored account is updated as well as the label, so later screens reading
                    // MyApplication see the new deposit.
                    MyApplication.setBroadcaster(result.getData());
                    balanceTv.setText(String.valueOf(result.getData().getDeposit()));
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
    }
}
