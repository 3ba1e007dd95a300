/*
 * Stand-in for the Google sign-in options: whether an id token for a server is requested.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The default sign-in (DEFAULT_SIGN_IN): the user's id and basic profile. */
    public static final GoogleSignInOptions p = new GoogleSignInOptions(null);

    final String serverClientId;

    GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        /** Requests the e-mail address (requestEmail); nothing in the app reads it. */
        public Builder b() {
            return this;
        }

        /** Requests an id token for the given server client id (requestIdToken). */
        public Builder a(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** Builds the options. */
        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
