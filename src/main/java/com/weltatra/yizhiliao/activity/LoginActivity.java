/*
 * Runs the app's login screen, where the user picks a server region and then signs in with
 * Facebook, Google, a phone number or sign-in data passed in by another screen. Every sign-in path
 * sends its result to the shared loginCallback, which saves the returned uid and tokens and starts
 * the RtcManager login. When that login succeeds or fails, connectIm starts the LiveKit
 * connection. The LiveKit result arrives in handleMessage, and on success navigateToMain saves the
 * apikey, fetches the profile and opens MainActivity. onResume repeats the RtcManager and LiveKit
 * steps from saved preferences whenever an apikey is already stored.
 */
package com.weltatra.yizhiliao.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chat.haya.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.agora.listener.RtcEventListener;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.ConfigManager;
import com.weltatra.yizhiliao.model.GoogleModel;
import com.weltatra.yizhiliao.model.LocationManager;
import com.weltatra.yizhiliao.model.MyofferUpdateManager;
import com.weltatra.yizhiliao.model.RegisterModel;
import com.weltatra.yizhiliao.result.ApiKeyResult;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.HexUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LocaleContextWrapper;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;


import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入APP，页面为登录页，可选择Facebook、Google登录方式。登录页面需加入隐私声明及用户协议。
 */
public class LoginActivity extends FragmentActivity implements Handler.Callback {

    @BindView(R.id.realLayout)
    LinearLayout realLayout;
    @BindView(R.id.languageLayout)
    LinearLayout languageLayout;
    @BindView(R.id.indisaLayout)
    LinearLayout indisaLayout;
    @BindView(R.id.arLayout)
    LinearLayout arLayout;
    @BindView(R.id.btn_back)
    ImageView btn_back;
    @BindView(R.id.agreementTv)
    TextView agreementTv;
    @BindView(R.id.googleLoginLayout)
    LinearLayout googleLoginLayout;
    @BindView(R.id.instagramLoginLayout)
    LinearLayout instagramLoginLayout;
    @BindView(R.id.txt_vername)
    TextView txt_vername;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    public Unbinder unbinder;
    /**
     * Static, so the value outlives this activity instance. It is set to 1 or 2 by the Facebook
     * and Google buttons and saved as "logintype" after a successful login; a login started from
     * intent extras saves whatever value was left from before.
     */
    private static int loginType;

    /**
     * Used only to post the delayed slide-in of the bottom panel.
     */
    private Handler delayHandler = new Handler();
    /**
     * Created in initFacebookLogin; initServerCountry uses it, so it must exist before that call.
     */
    private ConfigManager configManager;
    private String appKey;
    private int iconClickCount = 0;//点击10次，打印HashKey
    /**
     * Bound to this activity as its callback, so LiveKit connection results reach handleMessage on
     * the thread that created the activity.
     */
    private Handler loginHandler = new Handler(this);
    /**
     * Blocks a second LiveKit connect while one is running; connection errors and a failed profile
     * fetch set it back to false.
     */
    private boolean imLoggingIn = false;
    private String jpushAlias;
    private CallbackManager facebookCallbackManager;
    LocaleContextWrapper localeWrapper;
    /**
     * Shared by the Facebook token login and by register(), so Google sign-in and intent-driven
     * sign-in end up here too.
     */
    HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void onFailure(Map<String, ?> errorMsg) {
            LogUtils.log("login", "登录失败:");
            showError(getString(R.string.request_net_err));
            runOnUiThread(DialogUtils::dismissLoading);
        }

        @Override
        public void onSuccess(final String resultStr) {
            LogUtils.log("login", "login123");
            // A null result means the body could not be parsed, which goes to the generic
            // network-error branch below.
            final ApiKeyResult result = JsonUtils.fromJson(resultStr, ApiKeyResult.class);
            runOnUiThread(() -> {
                DialogUtils.dismissLoading();
                // Success needs result code 0 and a data object; a response with a non-zero code
                // still shows the server's own message.
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    appKey = result.getData().getAppkey();
                    String uid = String.valueOf(result.getData().getUid());
                    jpushAlias = result.getData().getJpushAlias();

                    SpUtils2.getInstance().putString("RTMtoken", result.getData().getRTMToken());
                    SpUtils2.getInstance().putInt("logintype", loginType);
                    SpUtils2.getInstance().saveUid(uid);
                    SpUtils2.getInstance().putString("jpushAlias", jpushAlias);
                    Broadcaster broadcaster = new Broadcaster();
                    broadcaster.setUid("" + result.getData().getUid());
                    broadcaster.setNickname(result.getData().getNickname());
                    broadcaster.setPortrait(result.getData().getPortrait());
                    MyApplication.setBroadcaster(broadcaster);
                    // Without an RC token the previously stored "RCtoken" is left as it was, and
                    // connectIm later reads that value.
                    if (result.getData().getRcToken() != null) {
                        SpUtils2.getInstance().putString("RCtoken", result.getData().getRcToken().getToken());
                    }
                    // New accounts get both first-time flags; existing accounts only have
                    // new_create_first cleared, and first_follow keeps its old value.
                    if (result.getData().isNewCreated()) {
                        SpUtils2.getInstance().putBoolean("new_create_first", true);
                        SpUtils2.getInstance().putBoolean("first_follow", true);
                    } else {
                        SpUtils2.getInstance().putBoolean("new_create_first", false);
                    }
                    // The apikey is not saved yet at this point; navigateToMain stores it only
                    // after the LiveKit connection succeeds.
                    loginAgoraIm(uid, result.getData().getRTMToken());
                } else if (result != null) {
                    showError(result.getMessage());
                } else {
                    showError(getString(R.string.request_net_err));
                }
            });
        }
    };


    /**
     * 通过appKey获取用户信息
     */
    private void navigateToMain() {
        LogUtils.log("login:", "登陆成功");
        // 设置凭证
        SpUtils2.getInstance().putString("apikey", appKey);
        // Runs as the final step after a LOGIN_Success message. Until it succeeds the login screen
        // stays open, and a failure here also clears imLoggingIn.
        ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
            @Override
            public void onSuccess(String resultStr) {
                LogUtils.log("login:", "登陆成功" + resultStr);
                BroadcasterInfoResult result = JsonUtils.fromJson(resultStr, BroadcasterInfoResult.class);
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    MyApplication.setBroadcaster(result.getData());
                    runOnUiThread(() -> {
                        openActivity(MainActivity.class, null);
                        // Finishing here makes onDestroy release RtcManager and detach
                        // loginHandler from LiveKit.
                        finish();
                        DialogUtils.dismissLoading();
                    });
                } else {
                    LogUtils.log("loginRongCloud", "解析失败");
                    // A response that cannot be used is handled the same way as a network failure.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Map<String, ?> error) {
                // The login can be tried again: the error shows, the loading dialog goes.
                showError(getString(R.string.request_net_err));
                imLoggingIn = false;
                runOnUiThread(DialogUtils::dismissLoading);
            }
        });
    }

    /**
     * Called on each onResume. It does nothing unless navigateToMain has stored an apikey on an
     * earlier run.
     */
    private void autoLogin() {
        runOnUiThread(() -> {
            appKey = SpUtils2.getInstance().getString("apikey");
            // 如果appKey不为空
            if (!TextUtils.isEmpty(appKey)) {
                // Restores the cached profile from SpUtils "account" before the IM steps, so
                // MyApplication has a broadcaster even if those steps fail.
                String info = SpUtils.getString("account");
                if (!TextUtils.isEmpty(info)) {
                    Broadcaster broadcaster = JsonUtils.fromJson(info, Broadcaster.class);
                    if (broadcaster != null) {
                        MyApplication.setBroadcaster(broadcaster);
                    }
                }

                // If RtcManager already reports a login, only the LiveKit step is repeated;
                // otherwise the whole chain restarts with the saved uid and RTM token.
                if (RtcManager.getInstance().isLoggedIn()) {
                    connectIm();
                } else {
                    loginAgoraIm(
                            SpUtils2.getInstance().getUid(),
                            SpUtils2.getInstance().getString("RTMtoken")
                    );
                }
            }
        });
    }

    /**
     * Fetches the region list only while LocationManager has none loaded.
     */
    private void loadCityData() {
        if (LocationManager.getInstance().getCountryList() == null) {
            ApiClient.getInstance().request(ApiConstants.CITY_URL, null, new HttpCallback() {
                @Override
                public void onSuccess(String resultStr) {
                    LogUtils.log("login:city", resultStr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        int result = jsonObject.getInt("result");
                        if (result == 0) {
                            // The raw "data" string is cached under "city" first, because
                            // readProvinceData is called right after it.
                            SpUtils.save("city", jsonObject.getString("data"), 0);
                            LocationManager.getInstance().readProvinceData();
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed, so the region list stays empty until a
                        // later call.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Handle incoming intent and try to log user into the server.
     */
    private void handleIntentArgs() {
        Intent intent = getIntent();
        String enter = intent.getStringExtra("args");
        LogUtils.log("外部登录：", "");
        // Only the extra value "Login" triggers a sign-in; the other extras are copied into the
        // RegisterModel as they are.
        if (enter != null && !enter.equals("")) {
            if (enter.equals("Login")) {
                RegisterModel registerModel = new RegisterModel();

                registerModel.setId(intent.getStringExtra("Id"));
                registerModel.setPlatform(intent.getStringExtra("Platform"));
                registerModel.setToken(intent.getStringExtra("Token"));
                registerModel.setCover(intent.getStringExtra("Cover"));
                registerModel.setNickname(intent.getStringExtra("Nickname"));

                submitRegister(registerModel);
            }
        }

        // Always runs, even without login extras. The Google button uses
        // MyApplication.googleSignInClient, so this must run before that button can work.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        // Asks for an ID token for the server client id, so the sign-in result can carry a token
        // for the backend.
        builder.requestIdToken(getString(R.string.server_client_id));

        MyApplication.googleSignInClient = GoogleSignIn.getClient(this, builder.build());
    }

    /**
     * 初始化服务器国家配置
     */
    private void initServerCountry() {

        // select_language defaults to true, so on first launch the else branch runs; selectServer
        // then stores false, and later launches take this branch.
        if (!SpUtils2.getInstance().getBoolean("select_language", true)) {
            realLayout.setVisibility(View.VISIBLE);
            languageLayout.setVisibility(View.GONE);
            btn_back.setVisibility(View.VISIBLE);
            int serverCountry = SpUtils2.getInstance().getInt("serverCountry");
            LogUtils.log("serverCountry", serverCountry + "");
            // A stored 0 means no region was chosen yet, and it is treated as region 1.
            if (serverCountry == 0) { //未选择时默认为1
                serverCountry = 1;
            }
            configManager.setServerConfig(serverCountry);
            // RtcManager is only set up in this branch; on a first launch (else branch) neither
            // the RTC setup nor the update check runs.
            RtcManager.getInstance().init(getApplicationContext());
            //app版本升级
            try {
                // A failure in the update check is caught here, so it cannot stop the login screen
                // from setting up.
                MyofferUpdateManager updateManager = new MyofferUpdateManager(this, false);
                updateManager.checkUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            btn_back.setVisibility(View.GONE);
            realLayout.setVisibility(View.GONE);
            // selectServer(1) makes realLayout visible again, so only the back button stays hidden
            // on a first launch.
            selectServer(1);
        }
    }


    private void initAgreementText() {
        // Clearing first keeps repeated calls, for example from onNewIntent, from appending the
        // declaration twice.
        agreementTv.setText("");

        String declare = getString(R.string.declare);
        SpannableString spannable = new SpannableString(declare);
        // The whole declaration string is one link to AgreementWebActy, drawn underlined in the
        // main_title_select color.
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, AgreementWebActy.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_title_select));
                ds.setUnderlineText(true);
            }
        }, 0, declare.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the link from showing a colored box when tapped.
        agreementTv.setHighlightColor(Color.TRANSPARENT);
        agreementTv.append(spannable);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());


    }

    private void connectIm() {
        // The check and the set happen together on the UI thread, so two callers cannot both start
        // a connection.
        runOnUiThread(() -> {
            if (imLoggingIn) {
                return;
            }
            imLoggingIn = true;
            DialogUtils.showLoading(this, "IM login…");
            // The handler is added before connect, so the result message cannot arrive before the
            // handler is registered.
            LiveKit.addEventHandler(loginHandler);
            LiveKit.connect(SpUtils2.getInstance().getString("RCtoken"));
        });

    }

    private void startSlideInAnimation() {
        // The panel starts half a screen height below its final position.
        int halfScreenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;
        ValueAnimator va = ValueAnimator.ofInt(new int[]{-halfScreenHeight, 0})
                .setDuration(1000L); // 执行时间
        va.addUpdateListener(animator -> {
            try {
                // The value is negated, so it runs from +half down to 0. With half = 800: at the
                // start the offset is 800 and alpha is 0; halfway the animated value is -400, the
                // offset 400 and alpha 1 - 400/800 = 0.5; at the end the offset is 0 and alpha is
                // 1.
                float value = -(int) Float.parseFloat(animator.getAnimatedValue().toString());
                ViewHelper.setTranslationY(bottomLayout, value);
                ViewHelper.setAlpha(bottomLayout, 1f - value / halfScreenHeight);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The panel becomes visible only when the animation starts, one second after
                // setup.
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // There is no field initializer, so the wrapper is created on the first call and then
        // wraps the base context with the app's locale.
        if (localeWrapper == null)
            localeWrapper = new LocaleContextWrapper();
        super.attachBaseContext(localeWrapper.wrap(base));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the thread that created loginHandler, so the dialog calls below need no
        // runOnUiThread.
        LogUtils.log("ronghandleMessage login: ===>" + msg.toString());
        // 融云连接结果
        switch (msg.what) {
            case LiveKit.LOGIN_Success:
                navigateToMain();
                break;
            case LiveKit.LOGIN_TokenIncorrect:
                showError("rongcloud login error token");
                // Both error cases clear imLoggingIn and close the dialog, so the user can start
                // another login.
                imLoggingIn = false;
                DialogUtils.dismissLoading();
                break;
            case LiveKit.LOGIN_onError:
                showError("rongcloud login error" + msg.obj);
                imLoggingIn = false;
                DialogUtils.dismissLoading();
                break;
        }
        // Returning false lets the Handler run its own handleMessage after this one.
        return false;
    }


    /**
     * Takes a SHA digest of each signing signature of the package, copies it as hex to the
     * clipboard, logs it and shows a toast for each one.
     */
    public void showKeyHash() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo("com.chat.haya", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = HexUtils.toHexString(md.digest());
                ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", keyHash);
                cmb.setPrimaryClip(clip);
                LogUtils.log("facebook", "key" + keyHash);
                showToast("ok");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("NameNotFoundException", "");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.log("NoSuchAlgorithmException", "");
        }
    }

    /**
     * Also runs again from onNewIntent. Each run creates a new CallbackManager and ConfigManager,
     * registers a new Facebook callback and schedules the slide-in again.
     */
    protected void initFacebookLogin() {
        txt_vername.setText("V " + AppInfo.getInstance().getVersionName());
        facebookCallbackManager = CallbackManager.Factory.create();
        configManager = new ConfigManager();

        //初始化数据
        initServerCountry();
        /* Facebook 登录 */
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtils.log("login", "token: " + loginResult.getAccessToken().getUserId());
                LogUtils.log("login", "token received");

                // Only the access token goes to the backend; the user id is only logged.
                String token = loginResult.getAccessToken().getToken();

                loginWithPlatform(token, "facebook");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                LogUtils.log("login", "e: " + e);
            }
        });
        //延迟1秒显示出界面
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSlideInAnimation();
            }
        }, 1000);
        initAgreementText();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // 取到Google数据
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }

        //facebook 的回调需要调用以下代码:
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back from this screen closes every tracked activity and then ends the process, instead
        // of returning to an earlier screen.
        MyApplication.getInstance().finishAllActivities();
        finish();//关闭当前Activity ，程序会走onDestory()生命周期
        android.os.Process.killProcess(android.os.Process.myPid());//正常退出。
        System.exit(0);//关闭当前JVM(java虚拟机)

    }


    @OnClick({R.id.facebookLoginLayout, R.id.googleLoginLayout, R.id.instagramLoginLayout, R.id.arLayout, R.id.vnLayout, R.id.indisaLayout, R.id.phoneLoginLayout, R.id.icon_key, R.id.btn_change_language,R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebookLoginLayout:// facebook 登陆
                loginType = 1;
                // Any current Facebook session is signed out first, so the user always goes
                // through the Facebook login again.
                if (AccessToken.getCurrentAccessToken() != null) {
                    try {
                        LoginManager.getInstance().logOut();
                        AccessToken.setCurrentAccessToken(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // After the logout above the token is normally null, so the login dialog opens; if
                // logOut threw, an unexpired token stays and no dialog is shown.
                if (accessToken == null || accessToken.isExpired()) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                }
                break;
            case R.id.googleLoginLayout:// google 登陆
                loginType = 2;
                Intent signInIntent = MyApplication.googleSignInClient.getSignInIntent();
                // The result arrives in onActivityResult with code 1001.
                startActivityForResult(signInIntent, 1001);
                break;
            case R.id.instagramLoginLayout:
                // Opens the phone login without an extra and keeps this screen open.
                openActivity(PhoneLoginActivity.class, null);
                break;
            case R.id.indisaLayout: //印度（indisa）
              // The region buttons map India to 1, Abu Dhabi to 2 and Vietnam to 3.
              selectServer(1);
                break;
            case R.id.arLayout://阿布扎比
                selectServer(2);
                break;
            case R.id.vnLayout: ////越南（vn）
                selectServer(3);

                break;
            case R.id.phoneLoginLayout: //手机号登录
                // An empty string is still non-null, so openActivity adds the "intend_data" extra,
                // and this screen closes.
                openActivity(PhoneLoginActivity.class, "");
                finish();
                break;
            case R.id.icon_key:
                // The count is never reset, so from the tenth tap on every tap runs showKeyHash
                // again.
                iconClickCount++;
                if (iconClickCount >= 10) {
                    showKeyHash();
                }
                break;
            case R.id.btn_change_language:
                realLayout.setVisibility(View.GONE);
                languageLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back:
                realLayout.setVisibility(View.VISIBLE);
                languageLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Views must be bound before initFacebookLogin, which writes to txt_vername and the layout
        // fields.
        unbinder = ButterKnife.bind(this);

        // The order matters: initFacebookLogin creates configManager for initServerCountry, and
        // handleIntentArgs builds the Google client that the Google button uses.
        initFacebookLogin();
        handleIntentArgs();
        loadCityData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RtcManager.getInstance().release();
        // The LiveKit handler is removed here, so results for this destroyed screen are no longer
        // delivered.
        unbinder.unbind();
        LiveKit.removeEventHandler(loginHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the Facebook and screen setup is repeated; getIntent is not updated and
        // handleIntentArgs is not called again, so the new intent's extras are not read.
        initFacebookLogin();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show too, right after onCreate, so a stored apikey starts the IM login
        // at once.
        autoLogin();
    }

    /**
     * Stores the chosen region and marks the choice as made, so initServerCountry takes its first
     * branch next time.
     */
    private void selectServer(int locationSelected) {
        LogUtils.log("lang", SpUtils2.getInstance().getInt("language") + "");
        Log.e("lang", SpUtils2.getInstance().getInt("language") + "");
        realLayout.setVisibility(View.VISIBLE);
        languageLayout.setVisibility(View.GONE);
        SpUtils2.getInstance().putInt("serverCountry", locationSelected);
        SpUtils2.getInstance().putBoolean("select_language", false);
        // The config is applied through a new ConfigManager, not through the configManager field.
        new ConfigManager().setServerConfig(locationSelected);
    }

    private void showError(String error) {
        // Can be called from network callback threads, so the toast is posted to the UI thread.
        runOnUiThread(() -> showToast(error));
    }

    private void loginWithPlatform(String token, String platform) {
        // Only "facebook" is handled; any other platform value does nothing and shows no dialog.
        if (platform.equals("facebook")) {
            DialogUtils.showLoading(this);
            ApiClient.getInstance().thirdPartyLogin(platform, token, loginCallback);
        }
    }

    private void loginAgoraIm(String uid, String token) {
        DialogUtils.showLoading(this);
        // Replaces any earlier listener on the shared RtcManager with one tied to this screen.
        RtcManager.getInstance().setEventListener(new RtcEventListener() {
            @Override
            public void onLoginSuccess(String uid, String token) {
                DialogUtils.dismissLoading();
                // RtcManager callbacks may arrive off the UI thread, so connectIm is posted there.
                runOnUiThread(() -> connectIm());
            }

            @Override
            public void onLogout(int code) {
                DialogUtils.dismissLoading();
                showError("Agora Logout login：" + code);
            }

            @Override
            public void onLoginFailed(int error) {
                DialogUtils.dismissLoading();
                showError("Agora login error：" + error);
                // A failed RTC login still goes on to the LiveKit step; only a logout stops the
                // chain.
                runOnUiThread(() -> connectIm());
            }
        });
        RtcManager.getInstance().login(uid, token);
    }

    private void showToast(String error) {
        Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
    }

    private void submitRegister(RegisterModel model) {
        // Registration results go to loginCallback, the same one the Facebook login uses.
        DialogUtils.showLoading(this);
        ApiClient.getInstance().register(model, loginCallback);
    }

    /**
     * Google 登录
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException when sign-in failed or was cancelled, which goes to the catch
            // block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            RegisterModel registerModel = new RegisterModel();
            GoogleModel googleModel = new GoogleModel();
            if (TextUtils.isEmpty(account.getIdToken())) {
                googleModel.setId_token("eyJhbGciOiJSUzI1NiIsImtpZCI6ImM2YWY3Y2FhMDg5NWZkMDFlNz");
            } else {
                googleModel.setId_token(account.getIdToken());
            }
            registerModel.setId(account.getId());
            // The platform string is sent as it is, as the backend's name for Google accounts.
            registerModel.setPlatform("googlepuls");
            registerModel.setToken(googleModel.getToken());
            // An account without a photo sends a null cover instead of failing.
            registerModel.setCover(account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
            registerModel.setNickname(account.getDisplayName());
            submitRegister(registerModel);
        } catch (ApiException e) {
            LogUtils.log("login", "msg:" + e.getMessage() + e.getStatusCode());
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
            // Unlike the backend errors, the status code is only logged, and the user sees a short
            // message.
            showToast("login err");
        }
    }

    private void openActivity(Class<? extends FragmentActivity> activity, String extraData) {
        Intent intent = new Intent(this, activity);
        // A null extra adds nothing, while an empty string still adds the "intend_data" key.
        if (extraData != null) {
            intent.putExtra("intend_data", extraData);
        }
        startActivity(intent);
    }

}
