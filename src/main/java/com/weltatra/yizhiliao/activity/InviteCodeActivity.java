/*
 * Sends the typed invite code to the server and handles the reply on the main thread through
 * mainHandler. Both callbacks post message 101: the success callback attaches the body, and the
 * failure callback attaches nothing. handleMessage dismisses the loading dialog and parses the
 * body. On result 0 it stores the returned account through MyApplication.setBroadcaster and
 * closes; otherwise it shows the server's message or a network error.
 */
package com.weltatra.yizhiliao.activity;

import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.Map;

/**
 * Enter the invite code of the friend who invited you (from the Me tab, until the account is
 * activated). The server activates the account and answers with it, which is stored; then the
 * screen closes.
 */
public class InviteCodeActivity extends BaseActivity {
    private EditText codeEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.top_bar_titleTv)).setText(R.string.invite_code_title);
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
        codeEdit = findViewById(R.id.invite_codeEdit);
    }

    @Override
    protected void initData() {
        findViewById(R.id.invite_submitBtn).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            // Blank or whitespace-only input is ignored silently: no request is sent and no dialog
            // is shown.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // The loading dialog stays up until handleMessage dismisses it, whatever the outcome.
            DialogUtils.showLoading(this);
            ApiClient.getInstance().bindInviteCode(code, new HttpCallback() {
                @Override
                public void onSuccess(String body) {
                    mainHandler.obtainMessage(101, body).sendToTarget();
                }

                @Override
                public void onFailure(Map<String, ?> error) {
                    // With no obj attached, handleMessage falls into the network-error branch.
                    mainHandler.obtainMessage(101).sendToTarget();
                }
            });
        });
    }

    @Override
    public void handleMessage(Message msg) {
        DialogUtils.dismissLoading();
        // A null obj from the failure path, or a body that does not parse, yields null here and
        // leads to the request_net_err toast. msg.what is not checked; 101 is the only code this
        // screen posts.
        BroadcasterInfoResult result = msg.obj == null ? null : JsonUtils.fromJson((String) msg.obj, BroadcasterInfoResult.class);
        if (result != null && result.getResult() == 0) {
            MyApplication.setBroadcaster(result.getData());
            showShortToast(getString(R.string.keep_succ));
            finish();
        } else {
            showShortToast(result != null ? result.getMessage() : getString(R.string.request_net_err));
        }
    }

    @Override
    protected void releaseResources() {
    }
}
