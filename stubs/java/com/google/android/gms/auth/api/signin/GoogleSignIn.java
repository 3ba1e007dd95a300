/*
 * Stand-in for Google sign-in. The service is not rebuilt: the answer to the sign-in intent is
 * the account the run configures through system properties "standin.google.id",
 * "standin.google.idToken" (given only when the options requested an id token),
 * "standin.google.name" and "standin.google.photo" (none: an account without a photo, whose
 * photo URL is null). Without "standin.google.id", or without
 * result data, sign-in fails as cancelled (status 12501), as it does when no user signs in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status code of a cancelled sign-in. */
    private static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInOptions requested;
    static GoogleSignInAccount signedIn;

    /** The account signed in to this app, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /** A sign-in client for the given options. */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account from the sign-in intent's result. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = System.getProperty("standin.google.id");
        if (data == null || requested == null || id == null || id.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        String idToken = requested.serverClientId != null ? System.getProperty("standin.google.idToken") : null;
        String photo = System.getProperty("standin.google.photo");
        signedIn = new GoogleSignInAccount(id, idToken, photo == null ? null : Uri.parse(photo),
                System.getProperty("standin.google.name", ""));
        requested = null;
        return Tasks.forResult(signedIn);
    }
}
