/*
 * Checks a verification code typed for a phone number passed in the intent, then either binds that
 * number or hands off to PhoneChangeNumberActivity. initViews copies countyCode, phoneNumber and
 * type from the intent extras, and the bind button sends the code through verifyCode. Both network
 * methods only post message codes to mainHandler, and handleMessage acts on those codes. When type
 * is "bind" the flow is verifyCode, message 101, bindPhone, then message 60002; failures from
 * either request end in message 104, which shows a toast.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.Map;

public class VerificationActivity extends BaseActivity {
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.txt_code)
    EditText txt_code;
    /**
     * initViews replaces these with the intent extras of the same names; they go with both
     * requests, and type picks the branch taken on message 101.
     */
    String countyCode = "";
    String phoneNumber = "";
    String type = "";

    @OnClick({R.id.top_bar_backImg, R.id.txt_bind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finish();
                break;
            case R.id.txt_bind:
                // Only input of exactly six characters is sent, and the characters themselves are
                // not checked; any other length does nothing and shows no message.
                if (txt_code.getText().length() == 6) {
                    verifyCode(txt_code.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initViews() {
        topBarTitleTv.setText(R.string.phoneNumber);
        countyCode = getIntent().getStringExtra("countyCode");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification;
    }

    private void bindPhone() {
        // Sends the stored country code and number through sendVerifyCode. Result 0 in the parsed
        // BaseResult maps to 60002, a non-zero result to 104 carrying the server message, and an
        // unparsable body or a transport failure to a bare 104.
        ApiClient.getInstance().sendVerifyCode(countyCode, phoneNumber, new HttpCallback() {

            @Override
            public void onFailure(Map<String, ?> bundle) {
                mainHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(String responseInfo) {
                BaseResult result = JsonUtils.fromJson(responseInfo, BaseResult.class);
                if (result != null && result.getResult() == 0) {
                    mainHandler.sendEmptyMessage(60002);
                } else {
                    if (result != null) {
                        // The server message rides in msg.obj, and handleMessage shows it in place
                        // of the generic network error.
                        mainHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                    } else {
                        mainHandler.sendEmptyMessage(104);
                    }
                }
            }
        });
    }

    /**
     * Same result mapping as bindPhone, but success posts 101.
     */
    private void verifyCode(String code) {
        // Sends the typed code along with the country code and number taken from the intent.
        ApiClient.getInstance().checkVerifyCode(countyCode, phoneNumber, code, new HttpCallback() {

            @Override
            public void onFailure(Map<String, ?> bundle) {
                mainHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(String responseInfo) {
                BaseResult result = JsonUtils.fromJson(responseInfo, BaseResult.class);
                if (result != null && result.getResult() == 0) {
                    mainHandler.sendEmptyMessage(101);
                } else {
                    if (result != null) {
                        mainHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                    } else {
                        mainHandler.sendEmptyMessage(104);
                    }
                }
            }
        });
    }

    // 60002: phone bound, 101: code verified, 104: request failed
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 60002:
                // finish only schedules the close, so the rest of this case still runs and the
                // success screen is started.
                finish();
                // Stores the number as country code, a dash, then the number; for example
                // countyCode "86" and phoneNumber "123" give "86-123". The same broadcaster object
                // is then passed back to setBroadcaster.
                MyApplication.getBroadcaster().setPhone(countyCode + "-" + phoneNumber);
                MyApplication.setBroadcaster(MyApplication.getBroadcaster());
                startActivityWithData(PhoneSuccessActivity.class, null);

                break;
            case 101:
                // Only type "bind" goes on to bindPhone. Any other type hands the number,
                // country code and type to PhoneChangeNumberActivity.
                if (type.equals("bind")) {
                    bindPhone();
                } else {
                    finish();
                    // The extras reuse the keys this screen read in initViews, so the next screen
                    // can read them the same way.
                    Intent intent = new Intent(VerificationActivity.this, PhoneChangeNumberActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("countyCode", countyCode);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;
            case 104:
                // Closes the loading dialog before the toast; this case handles failures from both
                // verifyCode and bindPhone.
                DialogUtils.dismissLoading();
                if (msg.obj != null)
                    showToast((String) msg.obj);
                else
                    showToast(getString(R.string.request_net_err));
                break;
            default:
                break;
        }
    }


}
