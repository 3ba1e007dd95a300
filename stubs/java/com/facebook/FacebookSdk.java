/*
 * Stand-in for the Facebook SDK entry point. No Facebook service is reached here: sign-in
 * answers for the account the run configures (see login.LoginManager), so there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** Initialises the SDK; nothing to do without the service. */
    public static void sdkInitialize(Context context) {
    }
}
