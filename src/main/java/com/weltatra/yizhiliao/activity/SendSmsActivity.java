/*
 * Loads the country code list when the screen is created and fills the wheel with "(+code) name"
 * labels through message 100; the user picks a country code from this wheel. Send checks the
 * number against the chosen code and asks ApiClient.sendVerifyCode for an SMS, then posts 101 on
 * result 0 or 104 otherwise. On 101 the screen opens VerificationActivity with the code, the
 * number and the purpose, then closes. On 104 it shows the server's message or the network error.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.haya.R;
import com.google.gson.reflect.TypeToken;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.model.CountyModel;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.CommonParseArryModel;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.PhoneValidator;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the server to send an SMS code to a phone number (country code from the wheel, as on the
 * phone login screen), then hands the number to VerificationActivity. "intend_data" is the purpose,
 * "bind" or "changePassword", passed on as its "type".
 */
public class SendSmsActivity extends BaseActivity {
    /**
     * These view fields must already hold their views when initViews runs, since it uses
     * topBarTitleTv and view_county.
     */
    TextView topBarTitleTv;
    TextView txt_county;
    WheelView wheelview;
    LinearLayout view_county;
    EditText txt_number;

    /**
     * countyList and countyNames are filled together, so the same index gives a country and its
     * wheel label.
     */
    private final List<CountyModel> countyList = new ArrayList<>();
    private final List<String> countyNames = new ArrayList<>();
    /**
     * The default code, used and shown until the user confirms another one on the wheel.
     */
    private String countryCode = "86";

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finish();
                break;
            case R.id.txt_county:
                // Hides the keyboard so it does not cover the wheel panel.
                closeIME(txt_number);
                view_county.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_cancel:
                // INVISIBLE hides the panel but keeps its space in the layout.
                view_county.setVisibility(View.INVISIBLE);
                break;
            case R.id.txt_succ:
                // Skipped while the list is shorter than the selected position, for example before
                // the list arrives or after it failed, so the code stays as it was. For example,
                // position 3 with 10 entries takes countyList.get(3).
                if (countyList.size() > wheelview.getSelectedItemPosition()) {
                    countryCode = countyList.get(wheelview.getSelectedItemPosition()).getCode();
                    txt_county.setText("+" + countryCode);
                }
                view_county.setVisibility(View.INVISIBLE);
                break;
            case R.id.txt_send:
                // The text is not trimmed; PhoneValidator judges it as typed, against the current
                // code.
                String number = txt_number.getText().toString();
                if (!PhoneValidator.validate(countryCode, number)) {
                    showToast(getString(R.string.unable_to_verify_this_number));
                    return;
                }
                DialogUtils.showLoading(this);
                ApiClient.getInstance().sendVerifyCode(countryCode, number, new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        BaseResult result = JsonUtils.fromJson(body, BaseResult.class);
                        // The server's message goes with either code; 101 ignores it, and on 104 a
                        // null message falls back to request_net_err.
                        mainHandler.obtainMessage(result != null && result.getResult() == 0 ? 101 : 104,
                                result != null ? result.getMessage() : null).sendToTarget();
                    }

                    @Override
                    public void onFailure(Map<String, ?> error) {
                        // No obj is attached, so 104 shows the network error.
                        mainHandler.sendEmptyMessage(104);
                    }
                });
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                wheelview.setData(countyNames);
                break;
            case 101:
                DialogUtils.dismissLoading();
                Intent intent = new Intent(this, VerificationActivity.class);
                intent.putExtra("countyCode", countryCode);
                // The number is read from the field again when the reply arrives.
                intent.putExtra("phoneNumber", txt_number.getText().toString());
                // The purpose from "intend_data" is passed on under "type".
                intent.putExtra("type", getIntent().getStringExtra("intend_data"));
                startActivity(intent);
                // Closing here means Back from VerificationActivity does not return to this
                // screen.
                finish();
                break;
            case 104:
                DialogUtils.dismissLoading();
                showToast(msg.obj != null ? (String) msg.obj : getString(R.string.request_net_err));
                break;
        }
    }

    @Override
    protected void initViews() {
        topBarTitleTv.setText(R.string.phoneNumber);
        // The panel stays hidden until the country code field is tapped.
        view_county.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // Fetched once, at creation. Until the reply arrives the wheel is empty, and confirming
        // keeps the default code.
        ApiClient.getInstance().request(ApiConstants.COUNTY_CODE_LIST, null, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                CommonParseArryModel<CountyModel> result = JsonUtils.fromJson(body,
                        new TypeToken<CommonParseArryModel<CountyModel>>() {
                        }.getType());
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    for (CountyModel model : result.getData()) {
                        countyList.add(model);
                        countyNames.add("(+" + model.getCode() + ") " + model.getName());
                    }
                    // Posted only when the list is usable; since onFailure is not overridden, a
                    // failed request leaves the wheel empty.
                    mainHandler.sendEmptyMessage(100);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_sms;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void releaseResources() {
    }
}
