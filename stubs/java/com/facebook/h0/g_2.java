/*
 * Stand-in for the Facebook app-events logger (shortened name g_2): no analytics service is
 * reached here, so activating app events does nothing.
 */
package com.facebook.h0;

import android.app.Application;

public final class g_2 {
    /** Activates app-event logging for the application. */
    public static void a(Application application) {
    }
}
