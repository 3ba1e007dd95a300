/*
 * Stand-in for the Umeng analytics agent. No analytics service is reached here: page and session
 * events are dropped.
 */
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;

public final class MobclickAgent {
    /** Scenario types. */
    public enum EScenarioType {
        E_UM_NORMAL
    }

    /** Sets the scenario type. */
    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /** Agent switch called once at start. */
    public static void a(boolean enabled) {
    }

    /** A page starts. */
    public static void onPageStart(String page) {
    }

    /** A page ends. */
    public static void onPageEnd(String page) {
    }

    /** An activity resumes (session). */
    public static void onResume(Activity activity) {
    }

    /** An activity pauses (session). */
    public static void onPause(Activity activity) {
    }
}
