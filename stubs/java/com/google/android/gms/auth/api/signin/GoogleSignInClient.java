/*
 * Stand-in for the Google sign-in client. Its sign-in intent is started by the app and answered
 * by the run (a test answers the started activity); GoogleSignIn.getSignedInAccountFromIntent then reads the account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Action of the sign-in intent; no activity on this device handles it. */
    private static final String ACTION_SIGN_IN = "standin.google.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The intent that asks the user to sign in. */
    public Intent getSignInIntent() {
        GoogleSignIn.requested = options;
        return new Intent(ACTION_SIGN_IN);
    }

    /** Signs out: forgets the signed-in account. */
    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }

    /** Revokes the app's access: forgets the signed-in account. */
    public Task<Void> revokeAccess() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }
}
