package com.weltatra.yizhiliao.area6;

import static com.weltatra.yizhiliao.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.PayApi;
import standin.Store;

/** Steps of the payment tests: server state, taps, dialogs and the screens the app opens. */
final class Pay {
    private Pay() {
    }

    static int deposit(String uid) {
        return TestSupport.profile(uid).get("deposit").getAsInt();
    }

    /** The account's orders on the server, oldest first. */
    static List<JsonObject> orders(String uid) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (Store.get()) {
            for (JsonObject o : PayApi.ORDERS.values()) {
                if (o.get("uid").getAsString().equals(uid)) {
                    out.add(o.deepCopy());
                }
            }
        }
        return out;
    }

    static JsonObject lastOrder(String uid) {
        List<JsonObject> orders = orders(uid);
        return orders.get(orders.size() - 1);
    }

    /** A tap, then the main looper runs what it posted. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Waits for a dialog shown after `before` (the latest one until then), not the loading one, and returns it. */
    static AlertDialog dialogAfter(AlertDialog before) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits until the app starts the activity, dropping screens started before it, and opens it. */
    static <T extends Activity> T opened(Class<T> type) {
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                    && !is(next, type)) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next != null;
        });
        return TestSupport.next(type);
    }

    /** Whether the app has started the activity since the last screen the test opened (drops those started). */
    static boolean started(Class<? extends Activity> type) {
        boolean found = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            found |= is(next, type);
        }
        return found;
    }

    private static boolean is(Intent intent, Class<?> type) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** Lets the app run for the given real time (replies and IM polls arrive meanwhile). */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
