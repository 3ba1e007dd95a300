/*
 * Stand-in for the Umeng analytics agent (shortened name c_2). No analytics service is reached
 * here: page and session events are dropped.
 */
package e.h.a;

import android.app.Activity;
import android.content.Context;

public final class c_2 {
    /** Scenario types. */
    public enum a {
        E_UM_NORMAL
    }

    /** Sets the scenario type. */
    public static void a(Context context, a type) {
    }

    /** Agent switch called once at start. */
    public static void a(boolean enabled) {
    }

    /** A page starts. */
    public static void b(String page) {
    }

    /** A page ends. */
    public static void a(String page) {
    }

    /** An activity resumes (session). */
    public static void b(Activity activity) {
    }

    /** An activity pauses (session). */
    public static void a(Activity activity) {
    }
}
