package com.weltatra.yizhiliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import io.rong.imlib.RongIMClient;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Account;
import standin.Server;
import standin.Store;

/** What the tests share: the stand-in server, the main looper, started activities, a saved session. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * For each test class's {@code @BeforeClass}: starts the stand-in server once per JVM (before the
     * app reads ApiConstants) and puts it back to its seed, so no class depends on what another did.
     */
    public static String server() {
        String url = url();
        // The last class's app has ended, and its IM and RTM sessions with it: they must not see the reset.
        RongIMClient.getInstance().logout();
        LiveKit.setCurrentUser(null);
        if (RtcManager.getInstance().isLoggedIn()) {
            RtcManager.getInstance().logout();
        }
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
     * For each test class, as {@code @Rule public final TestRule settle = TestSupport.settle();}:
     * after each test (passed or failed) runs what it left on the main looper. Robolectric drops that
     * queue between tests, and ButterKnife re-enables clicks there after each click: a test that
     * ended before that would leave clicks off for every later test in the JVM.
     */
    public static TestRule settle() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        };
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
}
