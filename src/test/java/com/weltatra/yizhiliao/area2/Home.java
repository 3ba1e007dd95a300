package com.weltatra.yizhiliao.area2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;


import org.robolectric.RuntimeEnvironment;

import standin.Account;
import standin.Store;

/** Helpers of the area-2 tests: fragments shown, images, started screens, the server's profiles changed. */
final class Home {
    private Home() {
    }

    /** The activity the app started last (not opened), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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

    /** The resource an ImageView shows. */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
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
