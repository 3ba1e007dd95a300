package com.weltatra.yizhiliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chat.haya.R;
import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.activity.LoginActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import io.agora.rtm.RtmClient;
import io.rong.imlib.RongIMClient;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Account;
import standin.Server;
import standin.Store;

/** What the tests share: the stand-in server, the main looper, taps, started activities, a saved session, the server's account state. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * For AppTest's {@code @BeforeClass}: starts the stand-in server once per JVM (before the app
     * reads ApiConstants) and puts it back to its seed, so no class depends on what another did.
     */
    public static String server() {
        String url = url();
        // The last class's app has ended, and its IM session with it: it must not see the reset.
        RongIMClient.getInstance().logout();
        LiveKit.setCurrentUser(null);
        Server.reset();
        return url;
    }

    /** The stand-in server's URL (started once per JVM). */
    public static String url() {
        try {
            return Server.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; replies and stand-in events arrive there. The
     * looper's clock moves on with real time, so delayed work runs as it would on a device.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * AppTest's rule: after each test (passed or failed) runs what it left on the main looper.
     * Robolectric drops that queue between tests, and ButterKnife re-enables clicks there after each
     * click: a test that ended before that would leave clicks off for every later test in the JVM.
     * Then the test's app ends (see {@link #endApp()}).
     */
    public static TestRule settle() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    shadowOf(Looper.getMainLooper()).idle();
                    endApp();
                }
            }
        };
    }

    /**
     * Robolectric makes a new application for each test, but the RTM client and the IM screens'
     * handlers live in statics: the test's ones end with its app, so the next app creates its own.
     * The old client stops polling without telling the server.
     */
    private static void endApp() throws ReflectiveOperationException {
        RtcManager rtc = RtcManager.getInstance();
        RtmClient client = (RtmClient) field(RtcManager.class, "rtmClient").get(rtc);
        if (client != null) {
            client.release();
        }
        field(RtcManager.class, "rtmClient").set(rtc, null);
        field(RtcManager.class, "loggedIn").set(rtc, false);
        field(RtcManager.class, "invitation").set(rtc, null);
        field(RtcManager.class, "remoteInvitation").set(rtc, null);
        rtc.release();
        ((List<?>) field(LiveKit.class, "eventHandlerList").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Lets the main looper's clock run on (delayed posts of the screens). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the view and lets the main looper run what the tap posted (click bindings take the next tap only after that). */
    public static void click(View view) {
        assertTrue("nothing handles the tap", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The runtime permissions a user grants when the app asks. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Opens the activity the app started last (Robolectric starts none by itself), checking its class. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the app starts an activity, checks its class and opens it. */
    public static <T extends Activity> T open(Class<T> expected) {
        waitForStart();
        return next(expected);
    }

    /** Waits until the app starts an activity and returns its intent, without opening it. */
    public static Intent started() {
        waitForStart();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void waitForStart() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Waits until the app's IM session is up (the screens connect it when they come to the front). */
    public static void waitForIm() {
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Stores a signed-in session of a seeded account, as the app keeps it after a login. */
    public static Account session(String uid) {
        url();
        Account account;
        synchronized (Store.get()) {
            account = Store.get().account(uid);
            Store.get().issueTokens(account);
        }
        SpUtils2 prefs = SpUtils2.getInstance();
        prefs.putString("apikey", account.apikey);
        prefs.putString("RTMtoken", account.rtmToken);
        prefs.putString("RCtoken", account.imToken);
        prefs.saveUid(account.uid);
        MyApplication.setBroadcaster(JsonUtils.fromJson(account.profile.toString(), Broadcaster.class));
        return account;
    }

    /** Logs in on the login screen with Facebook, which answers for Rudi (200001), and opens the main screen. */
    public static MainActivity facebookLogin(LoginActivity login) {
        System.setProperty("standin.facebook.token", "fb-token-rudi");
        try {
            click(login.findViewById(R.id.facebookLoginLayout));
            return open(MainActivity.class);
        } finally {
            System.clearProperty("standin.facebook.token");
        }
    }

    /** Signs uid in and opens the main screen as the start screen does. */
    public static MainActivity main(String uid) {
        grantPermissions();
        session(uid);
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** A copy of the server's profile of uid. */
    public static JsonObject profile(String uid) {
        synchronized (Store.get()) {
            return Store.get().account(uid).profile.deepCopy();
        }
    }

    /** A copy of what the server keeps to itself about uid. */
    public static JsonObject secret(String uid) {
        synchronized (Store.get()) {
            return Store.get().account(uid).secret.deepCopy();
        }
    }
}
