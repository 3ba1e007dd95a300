package com.weltatra.yizhiliao.agora.listener;

/**
 * Results of the RTM login that RtcManager reports on the main thread; a screen overrides the ones
 * it uses: onLoginSuccess (the uid and RTM token that logged in), onLoginFailed (code from the
 * server, e.g. 103 for a token it did not issue) and onLogout (login ended by the server; code:
 * the RTM reason).
 */
public abstract class RtcEventListener {

    public void onLoginSuccess(String uid, String token) {
    }

    public void onLoginFailed(int code) {
    }

    public void onLogout(int reason) {
    }
}
