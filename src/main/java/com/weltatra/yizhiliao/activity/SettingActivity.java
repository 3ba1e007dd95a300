/*
 * Settings screen: shows the do-not-disturb state and the login type, opens the about, language,
 * complaint, Q&A and safety screens, and logs out. The do-not-disturb switch posts each change to
 * the update-info endpoint and keeps the broadcaster object and the switch in line with the server
 * reply. Logout is confirmed in a dialog, then posted with a LogoutCallback. Message 4001 on the
 * handler clears the session through logout(this) and finishes every activity registered with
 * MyApplication, this one included, since initViews registers it.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.DndModel;
import com.weltatra.yizhiliao.entity.Params;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.loginoutLayout)
    LinearLayout loginoutLayout;
    @BindView(R.id.aboutLayout)
    LinearLayout aboutLayout;
    @BindView(R.id.languageLayout)
    LinearLayout languageLayout;

    @BindView(R.id.disturbButton)
    SwitchButton disturbButton;
    @BindView(R.id.img_login_type)
    ImageView img_login_type;

    @BindView(R.id.btn_test_actvity)
    View btn_test_actvity;

/**
 * This activity is finished first, then finishAllActivities closes the rest of the registered
 * stack.
 */
private void finishAll(){
    finish();
    MyApplication.getInstance().finishAllActivities();
}

    /**
     * With no broadcaster the switch keeps its layout default; any exception while reading the
     * flag is only printed.
     */
    private void showDndState() {
        try {
            if (MyApplication.getBroadcaster() != null) {
                disturbButton.setChecked(MyApplication.getBroadcaster().isDND());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick({R.id.aboutLayout})
    public void about() {
        startActivityWithData(AboutActivity.class, null);
    }

    @OnClick({R.id.top_bar_backImg})
    public void backKeyPress() {
        finish();
    }

    @OnClick({R.id.languageLayout})
    public void changeLanguage() {
        startActivityWithData(LanguageActivity.class, null);
    }

    @OnClick({R.id.complanit})
    public void complanit() {
        startActivityWithData(ComplaintsActitvity.class, null);
    }

    @OnClick({R.id.loginoutLayout})
    public void loginOut() {
        // Only the positive button acts: it shows the loading dialog and posts to the logout URL
        // with no body. The negative handler is empty, so cancelling just closes the dialog.
        DialogUtils.showConfirmDialog(this, true, R.string.prompt, R.string.login_out_confirm,
                (dialog, which) -> {
                    DialogUtils.showLoading(SettingActivity.this);
                    // The null is cast to raw Map so the call resolves to the Map overload of
                    // post.
                    ApiClient.getInstance().post(ApiConstants.LOGOUT_URL, (Map) null, new LogoutCallback(SettingActivity.this));
                }, (dialog, which) -> {

                });
    }

    @Override
    protected void initData() {
        // Each toggle posts the new state straight away. The switch is corrected after a
        // successful reply, and put back when the request fails.
        disturbButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                updateDnd(true);
            } else {
                updateDnd(false);
            }
        });
    }

    @OnClick({R.id.ll_qa})
    public void qa() {
        // Both web entries open CommondWebActivity with a title in 'web_title' and a URL in
        // 'web_url'; the Q&A URL comes from getQaUrl(), the safety URL from the SAFE_URL constant.
        Intent intent = new Intent(this, CommondWebActivity.class);
        intent.putExtra("web_title", getString(R.string.setting_qa));
        intent.putExtra("web_url", ApiConstants.getQaUrl());
        startActivity(intent);
    }

    @OnClick({R.id.ll_safe})
    public void safe() {
        Intent intent = new Intent(this, CommondWebActivity.class);
        intent.putExtra("web_title", getString(R.string.setting_safe));
        intent.putExtra("web_url", ApiConstants.SAFE_URL);
        startActivity(intent);
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        setupStatusBar();
        topBarTitleTv.setText(R.string.activity_setting);
        // Registered so that finishAllActivities in finishAll also closes this screen.
        MyApplication.getInstance().addActivity(this);
        showDndState();

        // A stored serverCountry of 3 hides the language row; other values keep it visible.
        if (SpUtils2.getInstance().getInt("serverCountry") == 3) {
            languageLayout.setVisibility(View.GONE);
        }
        // Each of the values 1, 2 and 3 sets a matching icon and button background; any other
        // value hides the icon.
        switch (SpUtils2.getInstance().getInt("logintype")) {
            case 1:
                img_login_type.setImageResource(R.mipmap.icon_facebook);
                img_login_type.setBackgroundResource(R.drawable.facebook_login_btn_selector);
                break;
            case 2:
                img_login_type.setImageResource(R.mipmap.google);
                img_login_type.setBackgroundResource(R.drawable.google_login_btn_selector);
                break;
            case 3:
                img_login_type.setImageResource(R.mipmap.phone_login);
                img_login_type.setBackgroundResource(R.drawable.instagram_login_btn_selector);
                break;
            default:
                img_login_type.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends one field, isDND, as JSON built by paramsToJson; for example, switching on sends the
     * pair (isDND, true).
     */
    private void updateDnd(final boolean isDnd) {
        List<Params> params = new ArrayList<>();
        params.add(new Params("isDND", isDnd));
        ApiClient.getInstance().post(ApiConstants.getUpdateInfoUrl(),
                paramsToJson(params), new HttpCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        LogUtils.log("isdnd",response);
                        try {
                            final DndModel model = JsonUtils.fromJson(response, DndModel.class);
                            // On result 0, the value the server returns is stored and shown, not
                            // the requested one. On a non-zero result nothing changes, and the
                            // switch keeps the user's position.
                            if (model != null && model.getResult() == 0) {
                                LogUtils.log("isdnd", "abc:" + model.getData().isIsDND());
                                // The broadcaster is updated on the callback's thread, while the
                                // switch change is posted to the UI thread.
                                MyApplication.getBroadcaster().setDND(model.getData().isIsDND());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Without the change event: an earlier reply must not send its state again.
                                        disturbButton.setCheckedNoEvent(model.getData().isIsDND());
                                    }
                                });
                            }
                        }catch (Exception e){
                            // A reply that fails to parse, or has no data object, ends here and is
                            // only printed; the switch keeps the position the user chose.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> exception) {
                        // The server kept the old state: the switch goes back to it.
                        showShortToast(getString(R.string.request_net_err));
                        disturbButton.setCheckedNoEvent(!isDnd);
                    }
                });

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Order matters: loading is dismissed and logout(this) runs before finishAll
            // finishes the activities.
            case 4001:
                DialogUtils.dismissLoading();
                logout(this);
                finishAll();
                break;
        }
    }
}
