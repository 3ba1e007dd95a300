/*
 * Stand-in for the Facebook app-events logger: no analytics service is reached here, so
 * activating app events does nothing.
 */
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    /** Activates app-event logging for the application. */
    public static void activateApp(Application application) {
    }
}
