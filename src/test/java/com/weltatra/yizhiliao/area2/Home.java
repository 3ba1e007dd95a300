package com.weltatra.yizhiliao.area2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.Account;
import standin.Store;

/** Helpers of the area-2 tests: the main screen, fragments shown, texts, the server's state. */
final class Home {
    private Home() {
    }

    /** Signs uid in and opens the main screen as the start screen does. */
    static MainActivity main(String uid) {
        TestSupport.grantPermissions();
        TestSupport.session(uid);
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** Taps the view, then lets the main looper run (click bindings accept the next tap only after that). */
    static void click(View view) {
        view.performClick();
        pass(0);
    }

    /** The activity the app started last (not opened), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the main looper's clock run on. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first fragment of that class anywhere under the activity (nested pages included). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The resource an ImageView shows. */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** A copy of the server's profile of uid. */
    static JsonObject profile(String uid) {
        synchronized (Store.get()) {
            return Store.get().account(uid).profile.deepCopy();
        }
    }

    /** A copy of what the server keeps to itself about uid. */
    static JsonObject secret(String uid) {
        synchronized (Store.get()) {
            return Store.get().account(uid).secret.deepCopy();
        }
    }

    /** Changes uid's server profile (another user acting through the server). */
    static void setProfile(String uid, String key, Object value) {
        synchronized (Store.get()) {
            Account a = Store.get().account(uid);
            if (value instanceof Boolean) {
                a.profile.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                a.profile.addProperty(key, (Number) value);
            } else {
                a.profile.addProperty(key, String.valueOf(value));
            }
        }
    }
}
