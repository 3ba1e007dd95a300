/*
 * Signs a user in with country code, phone number and password, then runs two more logins before
 * opening the main screen. initData fetches the country-code list into countyList and countyNames,
 * and the wheel picker in view_county lets the user pick one, which sets countryCode. A send tap
 * checks the inputs and calls login. Every network callback posts a Message to mainHandler, so
 * handleMessage does the UI and storage work. A successful reply stores credentials through
 * SpUtils2 and logs in through RtcManager, whose success callback calls connectIm; only the
 * LiveKit success message leads to navigateToMain.
 */
package com.weltatra.yizhiliao.activity;

import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.google.gson.reflect.TypeToken;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.agora.listener.RtcEventListener;
import com.weltatra.yizhiliao.model.CountyModel;
import com.weltatra.yizhiliao.result.ApiKeyResult;
import com.weltatra.yizhiliao.result.CommonParseArryModel;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.PhoneValidator;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneLoginActivity extends BaseActivity {

    /**
     * Filled together with countyNames in initData, one entry in each per county, so a wheel
     * position indexes both lists.
     */
    List<CountyModel> countyList = new ArrayList<>();
    List<String> countyNames = new ArrayList<>();

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;

    @BindView(R.id.txt_county)
    TextView txt_county;
    @BindView(R.id.wheelview)
    WheelView wheelview;
    @BindView(R.id.view_county)
    LinearLayout view_county;

    @BindView(R.id.txt_number)
    EditText txt_number;
    @BindView(R.id.txt_password)
    EditText txt_password;
    @BindView(R.id.txt_err)
    TextView txt_err;

    /**
     * Sent with every phone login and checked by PhoneValidator; it changes only when the user
     * confirms a wheel choice under txt_succ.
     */
    String countryCode = "86";

    @OnClick({R.id.top_bar_backImg, R.id.txt_send, R.id.txt_cancel, R.id.txt_succ, R.id.txt_county})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.top_bar_backImg:
                // Back closes this screen and reopens LoginActivity, the same as onKeyDown does
                // for the hardware back key.
                finish();
                startActivityWithData(LoginActivity.class, "");
                break;
            case R.id.txt_send:

                // Hides the picker, so a wheel choice that was never confirmed is dropped and
                // countryCode stays as it was.
                view_county.setVisibility(View.INVISIBLE);
                String number = txt_number.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    showToast("Input your phonenum");
                    return;
                }
                // Checked against the current countryCode, but the result is used only once a
                // password is present, so an empty password is reported before a bad number.
                boolean validNumber = PhoneValidator.validate(countryCode, number);
                String psw = txt_password.getText().toString();
                if (TextUtils.isEmpty(psw)) {
                    showToast(getString(R.string.set_your_password));
                    return;
                } else {
                    // check phone-num  :  unable-to-verify-this-number
                    if (!validNumber) {
                        showToast(getString(R.string.unable_to_verify_this_number));
                        return;
                    }
                }

                if (TextUtils.isEmpty(psw)) {
                    showToast("Input your password");
                    return;
                } else {
                    // Passwords of 0 to 5 characters stop here with a toast; for example "abc12"
                    // (5) is refused and "abc123" (6) goes on to login.
                    if (psw.length() < 6) {
                        showToast("Password must be no less than six characters");
                    } else {
                        login(number, psw);
                    }
                }
                break;
            case R.id.txt_cancel:
                view_county.setVisibility(View.INVISIBLE);
                break;
            case R.id.txt_succ:
                // The read from countyList is bounded by the size of countyNames, which works
                // because both lists grow together; before the list arrives the tap does nothing
                // and the picker stays open.
                if (countyNames != null && countyNames.size() > wheelview.getSelectedItemPosition()) {
                    countryCode = countyList.get(wheelview.getSelectedItemPosition()).getCode();
                    txt_county.setText("+" + countryCode);

                    view_county.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.txt_county:
                // Closes the soft keyboard so it doesn't cover the picker.
                closeIME(txt_number);
                view_county.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Last step of a login: saves appKey, which handleMessage set from the login reply, then
     * replaces this screen with MainActivity.
     */
    private void navigateToMain() {
        LogUtils.log("login:", "登陆成功");
        SpUtils2.getInstance().putString("apikey", appKey);
        startActivityWithData(MainActivity.class, null);
        finish();
    }

    /**
     * Registers mainHandler before connecting so the LiveKit result messages reach handleMessage;
     * the token is the one saved under "RCtoken" in the 60001 branch.
     */
    private void connectIm() {
        LogUtils.log("rongconnect", "链接融云服务器");
        LiveKit.addEventHandler(mainHandler);
        LiveKit.connect(SpUtils2.getInstance().getString("RCtoken"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the handler added in connectIm so later LiveKit events are not delivered to
        // a destroyed screen.
        LiveKit.removeEventHandler(mainHandler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initData() {
        setupStatusBar();
        // The callback only collects results and posts message 101 or 104; handleMessage then
        // fills the wheel.
        ApiClient.getInstance().request(ApiConstants.COUNTY_CODE_LIST, null, new HttpCallback() {
            @Override
            public void onSuccess(String data) {

                CommonParseArryModel<CountyModel> result = JsonUtils.fromJson(data, new TypeToken<CommonParseArryModel<CountyModel>>() {
                }.getType());
                // A result code of 0 means success; any other code sends the server's message as a
                // 104 toast, and a body that doesn't parse sends the generic network error.
                if (result != null && result.getResult() == 0) {
                    List<CountyModel> counties = result.getData();
                    for (CountyModel model : counties) {
                        countyList.add(model);
                        // Each label pairs code and name, so code 86 with name "China" gives
                        // "(+86) China".
                        countyNames.add("(+" + model.getCode() + ") " + model.getName());
                    }
                    mainHandler.obtainMessage(101).sendToTarget();
                } else if (result != null) {
                    mainHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                } else {
                    mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                }

                LogUtils.log("getCountyCode", data);
            }

            @Override
            public void onFailure(Map<String, ?> responseHeader) {
            }
        });
    }

    @Override
    protected void initViews() {
        setupStatusBar();
        topBarTitleTv.setText("LOGIN");
        // The picker starts hidden; tapping txt_county opens it.
        view_county.setVisibility(View.INVISIBLE);
    }

    private void login(String number, String psw) {
        // Shows a loading dialog that the later steps dismiss. Success hands the parsed
        // ApiKeyResult over as message 60001, a refusal passes its message as 60002, and a body
        // that doesn't parse or a failed request sends 104 with no text.
        DialogUtils.showLoading(this);
        ApiClient.getInstance().loginByPhone(countryCode, number, psw, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ApiKeyResult result = JsonUtils.fromJson(data, ApiKeyResult.class);
                if (result != null && result.getResult() == 0) {
                    //Logined successfully.
                    mainHandler.obtainMessage(60001, result).sendToTarget();
                } else if (result != null) {
                    mainHandler.obtainMessage(60002, result.getMessage()).sendToTarget();
                } else {
                    mainHandler.sendEmptyMessage(104);
                }
            }

            @Override
            public void onFailure(Map<String, ?> responseHeader) {
                mainHandler.sendEmptyMessage(104);
            }
        });
    }


    /**
     * The clickable link runs from index 6 (or the end of a shorter message) to the end of the
     * message; a refusal without a message shows the generic request error. For a 20-character
     * message, characters 6 to 19 are red and underlined. Tapping the link opens SendSmsActivity
     * with "changePassword".
     */
    private void showErrorWithLink(String message) {
        // Cleared first because the span is appended, not set, so repeated refusals don't pile up
        // messages.
        txt_err.setText("");
        if (message == null) {
            message = getString(R.string.request_err);
        }
        SpannableString spannable = new SpannableString(message);

        //设置下划线文字
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivityWithData(SendSmsActivity.class, "changePassword");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        }, Math.min(6, message.length()), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A highlight colour of 0 is fully transparent, so tapping the link shows no highlight
        // block.
        txt_err.setHighlightColor(0);
        txt_err.append(spannable);
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the link text does
        // nothing.
        txt_err.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Both are filled from the login reply in handleMessage; navigateToMain later reads appKey.
     */
    private String jpushAlias, appKey;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the top-bar back image: it reopens LoginActivity instead
        // of returning to the screen below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivityWithData(LoginActivity.class, "");
        }
        return false;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void handleMessage(Message msg) {
        // Every network and IM callback reaches the screen through here, by way of mainHandler.
        switch (msg.what) {
            case 101:
                // Hands the labels filled in initData to the wheel; countyList keeps the same
                // order for lookups by position.
                wheelview.setData(countyNames);
                break;
            case 60001:
                //Login IM system
                ApiKeyResult loginResult = (ApiKeyResult) msg.obj;
                // The login data goes to several places: the appKey and jpushAlias fields,
                // SpUtils2 keys for the tokens, the uid and login type 3, and the app-wide
                // Broadcaster.
                appKey = loginResult.getData().getAppkey();
                String uid = "" + loginResult.getData().getUid();
                jpushAlias = loginResult.getData().getJpushAlias();
                SpUtils2.getInstance().putString("RTMtoken", loginResult.getData().getRTMToken());

                SpUtils2.getInstance().saveUid(uid);
                SpUtils2.getInstance().putInt("logintype", 3);
                SpUtils2.getInstance().putString("jpushAlias", jpushAlias);
                Broadcaster broadcaster = new Broadcaster();
                broadcaster.setUid(String.valueOf(loginResult.getData().getUid()));
                broadcaster.setNickname(loginResult.getData().getNickname());
                broadcaster.setPortrait(loginResult.getData().getPortrait());
                MyApplication.setBroadcaster(broadcaster);
                // The reply may lack an RC token; in that case the "RCtoken" key keeps its earlier
                // value and connectIm uses that.
                if (loginResult.getData().getRcToken() != null) {
                    SpUtils2.getInstance().putString("RCtoken", loginResult.getData().getRcToken().getToken());
                }

                // A newly created account sets the "first_follow" flag; for an existing account
                // the stored flag is left unchanged.
                if (loginResult.getData().isNewCreated()) {
                    SpUtils2.getInstance().putBoolean("first_follow", true);
                }

                LogUtils.log("agora uid:", "" + loginResult.getData().getUid());
                // Releases any earlier RtcManager session before logging in again with the new uid
                // and RTM token.
                RtcManager.getInstance().release();
                loginAgora(String.valueOf(loginResult.getData().getUid()), loginResult.getData().getRTMToken());
                break;
            case 60002:
                DialogUtils.dismissLoading();
                // A refusal shows an inline error with a link instead of a toast.
                showErrorWithLink((String) msg.obj);
                break;
            // Only this message finishes the login and leaves the screen; the two error cases
            // below keep the user here with a toast.
            case LiveKit.LOGIN_Success:
                navigateToMain();
                break;
            case LiveKit.LOGIN_TokenIncorrect:
                showToast("rongcloud login error token");
                break;
            case LiveKit.LOGIN_onError:
                showToast("rongcloud login error" + msg.obj);
                break;
            // 104 arrives with server text from initData, or with no text from login; with no text
            // the network error string is shown.
            case 104:
                DialogUtils.dismissLoading();
                String value = (String) msg.obj;
                if (value != null) {
                    showToast(value);
                } else {
                    showToast(getString(R.string.request_net_err));
                }
                break;

        }

    }

    /**
     * Replaces the RtcManager listener with this screen's callbacks. Success moves on to
     * connectIm; failure or logout dismisses the loading dialog and shows the error code in a
     * toast.
     */
    private void loginAgora(String uid, String token) {
        DialogUtils.showLoading(this);
        RtcManager.getInstance().setEventListener(new RtcEventListener() {
            @Override
            public void onLoginSuccess(String uid, String token) {
                DialogUtils.dismissLoading();

                connectIm();
            }

            @Override
            public void onLoginFailed(int err) {
                DialogUtils.dismissLoading();

                showToast("Agora login error：" + err);
            }

            @Override
            public void onLogout(int err) {
                DialogUtils.dismissLoading();
                showToast("Agora Logout login：" + err);
            }
        });
        RtcManager.getInstance().login(uid, token);
    }


}
