package com.weltatra.yizhiliao.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities in the order they were created (BaseActivity adds itself in onCreate
 * and removes itself in onDestroy); the last one is the current activity.
 */
public class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently opened activity still open, or null. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The most recent open activity of that class, or null. */
    public Activity findActivity(Class<? extends Activity> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == type) {
                return activities.get(i);
            }
        }
        return null;
    }
}
