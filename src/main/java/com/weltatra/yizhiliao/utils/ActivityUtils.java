package com.weltatra.yizhiliao.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * Window set-up for screens: the status bar colour.
 */
public class ActivityUtils {
    /** The screen's default frame: a transparent status bar. */
    public static void setup(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
