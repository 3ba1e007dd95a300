/*
 * Stand-in for the Facebook callback manager. The stand-in login answers its callback directly
 * (see login.LoginManager) and starts no Facebook activity, so no activity result is ever one of
 * its own.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        /** Creates a callback manager. */
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Hands an activity result to Facebook; returns whether it was a Facebook result (never here). */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
