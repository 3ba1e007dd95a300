/*
 * Lets the user edit the nickname and save it to the server. initViews fills the text box with the
 * nickname held by the application's broadcaster object and copies the 'intend_data' extra into
 * TimeUtils. A tap on the bind view sends the text through ApiClient.updateNickname. The HTTP
 * callback touches no views: it posts message 101 on success or 104 on failure to mainHandler, and
 * handleMessage shows the toast and, on success, closes the screen.
 */
package com.weltatra.yizhiliao.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.TimeUtils;

import java.util.Map;

public class SetNicknameActivity extends BaseActivity {

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;

    @BindView(R.id.txt_nickname)
    EditText txt_nickname;

    /**
     * Holds the 'intend_data' extra once initViews runs; empty before that, and null if the intent
     * carries no such extra.
     */
    String intentData="";

    @OnClick({R.id.top_bar_backImg, R.id.txt_bind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finish();
                break;
            case R.id.txt_bind:
                // The text is sent exactly as typed; no trimming or empty check happens before the
                // request.
                submitNickname(txt_nickname.getText().toString());
                break;
        }
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_nickname;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initViews() {
        topBarTitleTv.setText("Your Profile");
        // getStringExtra returns null when the extra is missing, and that null is passed on to
        // TimeUtils as well.
        intentData = getIntent().getStringExtra("intend_data");
        txt_nickname.setText(MyApplication.getBroadcaster().getNickname());
        TimeUtils.intentData = intentData;
    }

    private void submitNickname(String nickname) {
        // Results are turned into message codes on mainHandler, so all toasts and finish calls
        // happen in handleMessage.
        ApiClient.getInstance().updateNickname(nickname, new HttpCallback() {

            @Override
            public void onFailure(Map<String, ?> exception) {
                mainHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(final String response) {
                BaseResult baseResult = JsonUtils.fromJson(response, BaseResult.class);
                // A result code of 0 means success; only then does the local broadcaster take the
                // nickname that was sent, and the same object is passed back through
                // setBroadcaster.
                if (baseResult != null && baseResult.getResult() == 0) {
                    MyApplication.getBroadcaster().setNickname(nickname);
                    MyApplication.setBroadcaster(MyApplication.getBroadcaster());
                    mainHandler.sendEmptyMessage(101);
                } else {
                    if (baseResult != null) {
                        // A parsed reply with a non-zero result sends its own message as msg.obj;
                        // a reply that cannot be parsed sends 104 without an object, which shows
                        // the generic network error.
                        mainHandler.obtainMessage(104, baseResult.getMessage()).sendToTarget();
                    } else {
                        mainHandler.sendEmptyMessage(104);
                    }
                }
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // Saved: the stored account has the new nickname; confirm and close.
                showShortToast(getString(R.string.keep_succ));
                finish();
                break;
            // The server's text is shown when present, else the generic request error string; the
            // screen stays open so the user can try again.
            case 104:
                DialogUtils.dismissLoading();
                if (msg.obj != null) {
                    showToast((String) msg.obj);
                } else {
                    showToast(getString(R.string.request_net_err));
                }
                break;
        }
    }
}
