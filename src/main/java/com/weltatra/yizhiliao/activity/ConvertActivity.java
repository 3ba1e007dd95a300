/*
 * Startup gate: it applies saved server settings, asks for storage, camera, audio and location
 * permissions on Android 6.0 and up, then decides where the user goes. With no saved apikey it
 * opens LoginActivity. Otherwise it restores the saved account, logs in to RtcManager with the
 * stored RTM token (skipped when already logged in), and then connects LiveKit with the stored RC
 * token. LiveKit's result arrives as a message on the activity's own Handler, and handleMessage
 * opens MainActivity on success or LoginActivity on error. Branch sessions start in onStart and
 * restart in onNewIntent.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.model.ConfigManager;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.agora.listener.RtcEventListener;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ConvertActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks, Handler.Callback {

    private String apiKey;
    private ConfigManager configManager;
    /**
     * Built in setupLiveKitListener and handed to RtcManager only by loginRtm; exitToMain and
     * onDestroy set it back to null.
     */
    RtcEventListener rtcListener;
    private TextView versionTv;

    /**
     * Created with this activity as its callback, so every message LiveKit sends here ends up in
     * handleMessage.
     */
    private Handler handler = new Handler(this);
    /**
     * Passed to every Branch session init; it ignores both the referring parameters and any error.
     */
    private Branch.BranchReferralInitListener branchCallback = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
        }
    };

    /**
     * Stores select_language as false as well as the server choice, so initConfig skips the locale
     * check on later launches.
     */
    private void saveServerCountry(int countryCode) {
        configManager.setServerConfig(countryCode);
        SpUtils2.getInstance().putInt("serverCountry", countryCode);
        SpUtils2.getInstance().putBoolean("select_language", false);
    }

    /**
     * Reached only on LiveKit's LOGIN_Success. It persists the apikey and clears
     * TimeUtils.cachedTime, then opens MainActivity with no extra data. RtcManager is released
     * only if a listener was created, and the handler is unregistered before finishing.
     */
    private void exitToMain() {
        SpUtils2.getInstance().putString("apikey", apiKey);
        TimeUtils.cachedTime = "";

        startActivityWithData(MainActivity.class, null);

        if (rtcListener != null) {
            RtcManager.getInstance().release();
            rtcListener = null;
        }

        LiveKit.removeEventHandler(handler);
        finish();
    }

    /**
     * Runs on the UI thread. When the saved "account" JSON exists and parses, it becomes the app's
     * current Broadcaster before the token login starts.
     */
    private void checkLogin() {
        runOnUiThread(() -> {
            apiKey = SpUtils2.getInstance().getString("apikey");

            if (apiKey.equals("")) {
                redirectToLogin();
            } else {
                String json = SpUtils.getString("account");
                if (!TextUtils.isEmpty(json)) {
                    Broadcaster broadcaster = JsonUtils.fromJson(json, Broadcaster.class);
                    if (broadcaster != null) {
                        MyApplication.setBroadcaster(broadcaster);
                    }
                }
                loginWithToken();
            }
        });
    }

    /**
     * The launching intent's extras are copied to LoginActivity only when its "args" extra is
     * exactly "Login"; otherwise LoginActivity starts with none.
     */
    private void openLoginActivity() {
        Intent mainIntent = getIntent();
        Intent loginIntent = new Intent(ConvertActivity.this, LoginActivity.class);

        String args = mainIntent.getStringExtra("args");
        if (args != null && !args.equals("") && args.equals("Login")) {
            loginIntent.putExtras(mainIntent.getExtras());
        }

        startActivity(loginIntent);
        finish();
    }

    private void redirectToLogin() {
        openLoginActivity();
    }

    /**
     * The handler is registered with LiveKit before any connect can happen. RTM failure codes 103
     * and 105 send the user back to login. Any other failure, like success, still continues to the
     * LiveKit connect.
     */
    private void setupLiveKitListener() {
        LiveKit.addEventHandler(handler);
        rtcListener = new RtcEventListener() {
            @Override
            public void onLoginSuccess(String uid, String token) {
                connectRongCloud();
            }

            @Override
            public void onLoginFailed(int code) {
                LogUtils.log("agoracallback" + code);
                if (code == 103 || code == 105) {
                    redirectToLogin();
                } else {
                    connectRongCloud();
                }
            }

            @Override
            public void onLogout(int status) {
                redirectToLogin();
            }
        };
    }

    /**
     * Runs only while select_language is unset or true. "en-us" picks server 0, and every other
     * locale picks server 1, including "id-id" and "ar-sa". For example, "ar-sa" leads to
     * saveServerCountry(1), which clears the flag for later launches.
     */
    private void initConfig() {
        configManager = new ConfigManager();
        boolean selectLanguage = SpUtils2.getInstance().getBoolean("select_language", true);
        LogUtils.log("select1", "--init->" + selectLanguage);

        if (selectLanguage) {
            String currentLanguage = MyApplication.getInstance().getLocaleCode();
            LogUtils.log("select", "--initMyapp->" + currentLanguage);

            if (currentLanguage.equals("id-id")) {
                saveServerCountry(1);
            } else if (currentLanguage.equals("ar-sa")) {
                saveServerCountry(1);
            } else if (currentLanguage.equals("en-us")) {
                saveServerCountry(0);
            } else {
                saveServerCountry(1);
            }
        }
    }

    /**
     * The order is required: configManager, the handler registration and rtcListener must all
     * exist before checkLogin can reach loginRtm or LiveKit.connect.
     */
    private void initApp() {
        initConfig();
        setupLiveKitListener();
        resetAndCheckLogin();
    }

    private void resetAndCheckLogin() {
        SpUtils2.getInstance().putBoolean("msgCharge", false);
        checkLogin();
    }

    /**
     * A missing or empty RTM token wipes all SpUtils2 data and returns to login. With a token, an
     * RtcManager that is already logged in goes straight to LiveKit; otherwise the RTM login runs
     * and rtcListener carries the chain on.
     */
    private void loginWithToken() {
        String uid = SpUtils2.getInstance().getString("my_userid");
        String agoraToken = SpUtils2.getInstance().getString("RTMtoken");

        if (agoraToken == null || TextUtils.isEmpty(agoraToken)) {
            SpUtils2.getInstance().clear();
            redirectToLogin();
        } else {
            if (RtcManager.getInstance().isLoggedIn()) {
                LogUtils.log("rongconnect");
                connectRongCloud();
            } else {
                loginRtm(uid, agoraToken);
            }
        }
    }

    /**
     * The result of the connect comes back later as a message to handleMessage, not from this
     * call.
     */
    private void connectRongCloud() {
        LogUtils.log("login-----------------------");
        String rcToken = SpUtils2.getInstance().getString("RCtoken");
        LiveKit.connect(rcToken);
    }

    /**
     * Message codes other than the three handled here are ignored. Returning false lets the
     * Handler's own handleMessage run too, and a plain Handler does nothing there.
     */
    @Override
    public boolean handleMessage(Message message) {
        LogUtils.log("ronghandleMessage: connver ===>" + message.toString());

        switch (message.what) {
            case LiveKit.LOGIN_Success:
                exitToMain();
                break;
            case LiveKit.LOGIN_TokenIncorrect:
                showToastOnUiThread("rongcloud login error token");
                redirectToLogin();
                break;
            // As with a bad token, a toast is shown and login reopens; this case also appends
            // message.obj to the toast text.
            case LiveKit.LOGIN_onError:
                showToastOnUiThread("rongcloud login error" + message.obj);
                redirectToLogin();
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.convert);

        versionTv = findViewById(R.id.txt_vername);
        versionTv.setText("V " + AppInfo.getInstance().getVersionName());

        // Runtime permissions exist only from Android 6.0 (M); below that, initApp runs at once.
        // Request code 0 is answered through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requiredPermissions = new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.ACCESS_FINE_LOCATION"
            };

            if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
                initApp();
            } else {
                EasyPermissions.requestPermissions(this, "Need authorization", 0, requiredPermissions);
            }
        } else {
            initApp();
        }
    }

    /**
     * Unlike exitToMain, this does not release RtcManager; it only drops the listener reference
     * and unregisters the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rtcListener != null) {
            rtcListener = null;
        }
        LiveKit.removeEventHandler(handler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the new intent before the Branch session is re-initialised.
        setIntent(intent);
        Branch.InitSessionBuilder branchInstance = Branch.sessionBuilder(this);
        branchInstance.withCallback(branchCallback);
        branchInstance.reInit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which then calls onPermissionsGranted and/or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Branch.InitSessionBuilder branchInstance = Branch.sessionBuilder(this);
        branchInstance.withCallback(branchCallback);

        Intent intent = getIntent();
        // The data URI is null when there is no intent or the intent carries no data.
        Uri uri = (intent != null) ? intent.getData() : null;

        branchInstance.withData(uri);
        branchInstance.init();
    }

    /**
     * Only a permanent denial shows the app-settings dialog; in every denied case initApp is not
     * run from here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initApp();
    }

    private void showToastOnUiThread(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    private void loginRtm(String userId, String agoraToken) {
        // The listener is set before the login so the result reaches rtcListener.
        RtcManager.getInstance().setEventListener(rtcListener);
        RtcManager.getInstance().login(userId, agoraToken);
    }

    public void showToast(String msg) {
        Toast.makeText(ConvertActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The "intend_data" extra is added only when intentData is non-null; exitToMain passes null.
     */
    public void startActivityWithData(Class<? extends FragmentActivity> cls, String intentData) {
        Intent intent = new Intent(ConvertActivity.this, cls);
        if (intentData != null) {
            intent.putExtra("intend_data", intentData);
        }
        startActivity(intent);
    }
}
