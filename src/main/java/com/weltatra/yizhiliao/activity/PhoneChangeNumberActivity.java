/*
 * Takes a new password from one field and sends it to ApiClient.changePassword. The country code
 * and number come from the launching intent's extras. The reply is parsed as a BaseResult: result
 * 0 shows a confirmation and closes the screen. Anything else shows the server's message or the
 * generic network error. The loading dialog is dismissed in every outcome.
 */
package com.weltatra.yizhiliao.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.Map;

/**
 * Sets a new password for the phone number whose SMS code VerificationActivity has just checked
 * (extras "countyCode", "phoneNumber"); the phone login then takes the new password.
 */
public class PhoneChangeNumberActivity extends BaseActivity {
    private EditText passwordEt;

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.top_bar_titleTv)).setText(R.string.save_password);
        passwordEt = findViewById(R.id.txt_password);
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
        findViewById(R.id.txt_ok).setOnClickListener(v -> save());
    }

    private void save() {
        String password = passwordEt.getText().toString();
        // Only length is checked, counting every character including spaces. For example, "abc12"
        // (5 characters) is refused with the new_password hint and no request is sent; "abc123" (6
        // characters) goes through.
        if (password.length() < 6) {
            showToast(getString(R.string.new_password));
            return;
        }
        DialogUtils.showLoading(this);
        // The extras are read at tap time and passed as they are, including null when one is
        // missing.
        ApiClient.getInstance().changePassword(getIntent().getStringExtra("countyCode"),
                getIntent().getStringExtra("phoneNumber"), password, new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // The dialog is dismissed before parsing, so it closes on a rejected reply
                        // as well as on success.
                        DialogUtils.dismissLoading();
                        BaseResult result = JsonUtils.fromJson(body, BaseResult.class);
                        if (result != null && result.getResult() == 0) {
                            showToast(getString(R.string.password_changed));
                            finish();
                        } else {
                            showToast(result != null ? result.getMessage() : getString(R.string.request_net_err));
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> error) {
                        // Transport failures show the same generic message as an unparseable
                        // reply.
                        DialogUtils.dismissLoading();
                        showToast(getString(R.string.request_net_err));
                    }
                });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_change_number;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void releaseResources() {
    }
}
