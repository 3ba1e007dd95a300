/*
 * Base class for the app's screens. onCreate runs a fixed sequence: window setup, the subclass
 * layout from getLayoutId, registration in ActivityRegistry, view binding and the status bar, then
 * the subclass hooks initViews and initData. onDestroy undoes the registration after
 * releaseResources. Half a second after onPostCreate it asks for audio, camera and storage
 * permissions one at a time, continuing the chain in onRequestPermissionsResult, and starts the
 * application's shared RTC worker thread once camera access is held. Resume and pause report
 * analytics, resume also reconnects the server link, and sign-out helpers clear Google and
 * Facebook sessions.
 */
package com.weltatra.yizhiliao.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.umeng.analytics.MobclickAgent;
import com.weltatra.yizhiliao.activity.LoginActivity;
import com.weltatra.yizhiliao.entity.Params;
import com.weltatra.yizhiliao.handler.MessageListener;
import com.weltatra.yizhiliao.handler.SafeHandler;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.server.connection.ServerConnector;
import com.weltatra.yizhiliao.utils.ActivityRegistry;
import com.weltatra.yizhiliao.utils.ActivityUtils;
import com.weltatra.yizhiliao.utils.LocaleContextWrapper;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.view.MsgShower;


import io.agora.openvcall.model.CurrentUserSettings;
import io.agora.openvcall.model.EngineConfig;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.openvcall.model.WorkerThread;
import io.agora.rtc.RtcEngine;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends androidx.fragment.app.FragmentActivity implements MessageListener {
    /**
     * Created in onCreate before initViews and initData run, so those hooks can post to it;
     * handleMessage forwards here and needs it set first.
     */
    public SafeHandler<BaseActivity> mainHandler;
    /**
     * When true, the page start/end calls keyed by the class's simple name are skipped and only
     * the session-level resume/pause calls are reported.
     */
    public boolean pageTracked = false;
    /**
     * Exists only between onResume and onStop: it is bound lazily on resume and unbound and nulled
     * on stop.
     */
    private MsgShower msgShower;

    /**
     * requestWindowFeature only works before content is set, so this must be called before
     * setContentView, for example from setupWindow; passing false does nothing.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected abstract void releaseResources();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract int getLayoutId();

    private void onPageStart() {
        if (!pageTracked)
            MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void onPageEnd() {
        if (!pageTracked)
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * The && chain short-circuits, so only the first missing permission is requested here; the
     * rest are requested from onRequestPermissionsResult once that one is granted. If all are
     * already held, the CAMERA check also starts the worker thread.
     */
    private boolean checkCameraAndStoragePermissions() {
        return requestPermissionIfNeeded(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)
                && requestPermissionIfNeeded(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA)
                && requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Returns the single static settings object shared by every screen, so changes made here are
     * seen app-wide.
     */
    protected CurrentUserSettings getCurrentUserSettings() {
        return MyApplication.currentUserSettings;
    }

    /**
     * Returns null until MyApplication.initWorkerThread has run, which happens once camera
     * permission is held.
     */
    protected final WorkerThread getWorkerThread() {
        return MyApplication.getInstance().getWorkerThread();
    }

    /**
     * Google sign-out runs only when a last signed-in account exists and the client has been set;
     * revokeAccess is issued right after signOut without waiting for its result. Any exception is
     * logged and swallowed so Facebook logout below still runs.
     */
    public void signOut() {
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            if (MyApplication.googleSignInClient != null) {
                try {
                    MyApplication.googleSignInClient.signOut()
                            .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    LogUtils.log("GoogleSignInApi:", "退出成功");
                                }
                            });
                    MyApplication.googleSignInClient.revokeAccess();
                } catch (Exception e) {
                    LogUtils.log("GoogleSignInApi:", e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        if (AccessToken.getCurrentAccessToken() != null) {
            try {
                LoginManager.getInstance().logOut();
                AccessToken.setCurrentAccessToken(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * attachBaseContext runs before onCreate, so the wrapper is created lazily there; onCreate
     * then replaces it with a new instance.
     */
    LocaleContextWrapper localeWrapper;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (localeWrapper == null)
            localeWrapper = new LocaleContextWrapper();
        // Super receives the wrapped context, so every resource lookup in this activity goes
        // through the wrapper's result.
        super.attachBaseContext(localeWrapper.wrap(newBase));

    }

    /**
     * runOnUiThread makes this callable from any thread; it uses the application context and a
     * long duration, unlike showShortToast below.
     */
    public final void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showShortToast(final String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Hides the keyboard for v's window and also clears v's focus; closeIMEWithoutFocus leaves
     * focus in place.
     */
    public final void closeIME(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();
    }

    public final void closeIMEWithoutFocus(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Dereferences the worker thread directly, so it requires initWorkerThread to have run
     * already.
     */
    protected final EngineConfig getEngineConfig() {
        return MyApplication.getInstance().getWorkerThread().getEngineConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal must be requested before setContentView below, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupWindow();
        setContentView(getLayoutId());
        // Paired with the remove in onDestroy.
        ActivityRegistry.getInstance().add(this);
        localeWrapper = new LocaleContextWrapper();
        // Binding needs the content view set just above, otherwise annotated views would not be
        // found.
        ButterKnife.bind(this);
        setupStatusBar();

        final View content = findViewById(android.R.id.content);
        // A one-shot listener: it removes itself on the first global layout, so onLayoutReady runs
        // exactly once, after view sizes are known.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onLayoutReady();
            }
        });
        mainHandler = new SafeHandler<>(this);

        initViews();
        initData();
    }

    /**
     * Empty hook run once after the first layout pass.
     */
    public void onLayoutReady() {

    }

    protected abstract void setupWindow();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupStatusBar() {
        ActivityUtils.setup(this);
    }

    public void onPostCreateHook() {

    }

    /**
     * releaseResources runs before the activity leaves the registry and before super tears down
     * the window.
     */
    @Override
    protected void onDestroy() {
        releaseResources();
        ActivityRegistry.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPageEnd();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateHook();
        // A new Handler with no looper uses the current thread's looper, here the main thread; the
        // 500 ms delay lets the screen appear before any permission prompt.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen already finishing within the delay gets no permission prompt and no
                // onDelayedInit.
                if (isFinishing()) {
                    return;
                }

                checkCameraAndStoragePermissions();

                // Runs after the permission requests are issued, not after they are answered.
                onDelayedInit();
            }
        }, 500);
    }

    public void onDelayedInit() {

    }

    /**
     * Distinct request codes let onRequestPermissionsResult tell which single-permission request
     * is being answered.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 2;
    private static final int PERMISSION_REQ_ID_CAMERA = 3;
    private static final int PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 4;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues the chain started by checkCameraAndStoragePermissions: audio granted leads to
        // the camera request, camera granted leads to the storage request, and a denial closes the
        // screen. For example, granting audio then denying camera calls finish() from the camera
        // case. An empty grantResults counts as denial.
        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermissionIfNeeded(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA);
                } else {
                    finish();
                }
                break;
            case PERMISSION_REQ_ID_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The worker thread is started here because the camera grant arrives
                    // asynchronously and requestPermissionIfNeeded only starts it when camera is
                    // already granted.
                    requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE);
                    ((MyApplication) getApplication()).initWorkerThread();
                } else {
                    finish();
                }
                break;
            case PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE:
                // From API 33 on this permission is never granted; the screen works without it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
                    finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageStart();
        // The server connection is asked to reconnect on every resume.
        ServerConnector.getInstance().reconnect();

        // The null check prevents binding a second instance on resume when onStop has not run in
        // between.
        if (msgShower == null) {
            msgShower = new MsgShower().bind(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != msgShower) {
            msgShower.unBind();
            msgShower = null;
        }
    }

    protected final MyEngineEventHandler getRtcEventManager() {
        return ((MyApplication) getApplication()).getWorkerThread().eventHandler();
    }

    /**
     * Each call enables the last-mile network test on the engine before returning it.
     */
    protected RtcEngine getRtcEngine() {
        MyApplication.getInstance().getWorkerThread().getRtcEngine().enableLastmileTest();
        return MyApplication.getInstance().getWorkerThread().getRtcEngine();
    }

    @Override
    public void handleMessage(Message msg) {
        mainHandler.handleMessage(msg);
    }

    /**
     * Each pair becomes one JSON member, so a repeated key keeps its last value: keys a, b, a with
     * values 1, 2, 3 give {"a":3,"b":2}. A JSONException stops the loop and the members added so
     * far are still returned.
     */
    public String paramsToJson(List<Params> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Params p : params) {
                jsonObject.put(p.getKey(), p.getValues());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Returns true only when the permission is already held; false means a request was issued and
     * the answer arrives in onRequestPermissionsResult under requestCode. A held CAMERA also
     * starts the worker thread, which does nothing if it already exists.
     */
    public boolean requestPermissionIfNeeded(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            return false;
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            ((MyApplication) getApplication()).initWorkerThread();
        }

        return true;
    }

    /**
     * The extra key "intend_data" must match what the target reads; a null data adds no extra at
     * all.
     */
    public void startActivityWithData(Class<? extends androidx.fragment.app.FragmentActivity> activityClass, String data) {
        Intent intent = new Intent(this, activityClass);
        if (data != null) {
            intent.putExtra("intend_data", data);
        }
        startActivity(intent);
    }


    /**
     * The keyboard is shown only if requestFocus succeeded, and it is posted to the main looper so
     * it runs after the current message finishes.
     */
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        if (editText.hasFocus()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            });
        }
    }

    /**
     * Saving an empty account makes TextUtils.isEmpty true in MyApplication.getBroadcaster, so no
     * account is restored from storage. RTC and LiveKit logouts run only when a session exists.
     */
    protected void logout(Context context) {
        SpUtils2.getInstance().clear();
        SpUtils.save("account", "", 0);
        if (RtcManager.getInstance().isLoggedIn()) {
            RtcManager.getInstance().logout();
        }
        if (LiveKit.getCurrentUser() != null) {
            LiveKit.logout();
        }
            if (GoogleSignIn.getLastSignedInAccount(this) != null) {
                if (MyApplication.googleSignInClient != null) {
                    try {
                        MyApplication.googleSignInClient.signOut()
                                .addOnCompleteListener(this, task -> LogUtils.log("GoogleSignInApi:", "退出成功"));
                        MyApplication.googleSignInClient.revokeAccess();
                    } catch (Exception e) {
                        LogUtils.log("GoogleSignInApi:", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            if (AccessToken.getCurrentAccessToken() != null) {
                try {
                    LoginManager.getInstance().logOut();
                    AccessToken.setCurrentAccessToken(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // CLEAR_TOP finishes any activities above an existing LoginActivity in the task; this
            // activity is not finished here.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
    }
}
