/*
 * Stand-in for the Facebook login result: carries the token of the signed-in account.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken token;

    LoginResult(AccessToken token) {
        this.token = token;
    }

    /** The access token the login produced. */
    public AccessToken getAccessToken() {
        return token;
    }
}
