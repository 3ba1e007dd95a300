/*
 * Stand-in for the Branch deep-link SDK. No Branch service is reached here: every call lets the
 * code run and does nothing, so no session opens and the init callback is never answered.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class Branch {
    private static final Branch INSTANCE = new Branch();

    /** Global SDK switch (called once at start); nothing to switch. */
    public static void y() {
    }

    /** The Branch instance for the application (auto instance). */
    public static Branch a(Context context) {
        return INSTANCE;
    }

    /** Instance setting called once at start; nothing to set. */
    public void d() {
    }

    /** A session builder for the activity. */
    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static class InitSessionBuilder {
        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            return this;
        }

        /** Opens a session; no service, so nothing happens. */
        public void init() {
        }

        /** Reopens the session for a new intent; no service, so nothing happens. */
        public void reInit() {
        }
    }
}
