/*
 * Stand-in for the Facebook login manager. The Facebook service is not rebuilt: a login answers
 * for the account the run configures, as Facebook would after the user signed in. With the system
 * property "standin.facebook.token" set (optional "standin.facebook.userId"), the login succeeds
 * with that token; without it the login is cancelled, as it is when no user signs in.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    /** The one login manager. */
    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Logs out: forgets the current token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Registers the callback that receives login results. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Logs in with read permissions; answers the registered callback. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        String token = System.getProperty("standin.facebook.token");
        if (token == null || token.isEmpty()) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(token, System.getProperty("standin.facebook.userId", ""));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
