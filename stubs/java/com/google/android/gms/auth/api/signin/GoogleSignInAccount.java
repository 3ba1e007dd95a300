/*
 * Stand-in for a signed-in Google account: id, id token, photo and display name.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final Uri photo;
    private final String name;

    GoogleSignInAccount(String id, String idToken, Uri photo, String name) {
        this.id = id;
        this.idToken = idToken;
        this.photo = photo;
        this.name = name;
    }

    /** The Google account id. */
    public String getId() {
        return id;
    }

    /** The id token, or null when none was requested. */
    public String getIdToken() {
        return idToken;
    }

    /** The profile photo URL; null for an account without a photo. */
    public Uri getPhotoUrl() {
        return photo;
    }

    /** The display name. */
    public String getDisplayName() {
        return name;
    }
}
