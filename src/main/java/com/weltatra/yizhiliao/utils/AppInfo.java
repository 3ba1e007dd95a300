package com.weltatra.yizhiliao.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * Facts about the installed app and the screen, read once at start (MyApplication.onCreate).
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    public int screenWidth;
    public int screenHeight;
    private String versionName = "";
    private String packageName = "";

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        return versionName;
    }

    /** The system's HTTP user agent with the app's package and version added. */
    public String getUserAgent() {
        return System.getProperty("http.agent", "") + " " + packageName + "/" + versionName;
    }
}
