package com.weltatra.yizhiliao.agora.listener;

/**
 * Results of the RTM login that RtcManager reports on the main thread. The screens name the same
 * events differently, so each event is delivered under every name and a screen overrides the ones
 * it uses:
 * login succeeded: onLoginSuccess, onJoinSuccess; login failed: onLoginFailed, onLoginError,
 * onError (code from the server, e.g. 103 for a token it did not issue); login ended by the
 * server: onDisconnected, onLogout (code: the RTM reason).
 */
public abstract class RtcEventListener {

    public void onLoginSuccess(String uid, String token) {
    }

    public void onJoinSuccess(String uid, String token) {
    }

    public void onLoginFailed(int code) {
    }

    public void onLoginError(int code) {
    }

    public void onError(int code) {
    }

    public void onDisconnected(int reason) {
    }

    public void onLogout(int reason) {
    }
}
