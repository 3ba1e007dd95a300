/*
 * Stand-in for the Facebook access token. A token is made by the stand-in LoginManager from the
 * account the run configures (system properties "standin.facebook.token" and
 * "standin.facebook.userId"); the current token lives in this process until logged out.
 */
package com.facebook;

public final class AccessToken {
    /** Lifetime of a Facebook user token: 60 days. */
    private static final long LIFETIME = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expires = System.currentTimeMillis() + LIFETIME;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The current token, or null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or with null clears) the current token. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Whether the token is past its expiry. */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    /** The token string sent to the server. */
    public String getToken() {
        return token;
    }

    /** The Facebook user id the token belongs to. */
    public String getUserId() {
        return userId;
    }
}
