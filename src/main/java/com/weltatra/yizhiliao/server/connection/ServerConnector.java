package com.weltatra.yizhiliao.server.connection;

import android.text.TextUtils;

import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.SpUtils2;

import io.rong.imlib.RongIMClient;

/**
 * Brings the chat (IM) connection of a signed-in user back when screens find it down. The result
 * reaches LiveKit's handlers as LOGIN_Success / LOGIN_TokenIncorrect / LOGIN_onError.
 */
public class ServerConnector {
    private static final ServerConnector INSTANCE = new ServerConnector();

    public static ServerConnector getInstance() {
        return INSTANCE;
    }

    /** Connects with the stored IM token unless there is no session or the client is (being) connected. */
    public void reconnect() {
        String token = SpUtils2.getInstance().getString("RCtoken");
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        if (TextUtils.isEmpty(SpUtils2.getInstance().getString("apikey")) || TextUtils.isEmpty(token)
                || status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                || status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            return;
        }
        LiveKit.connect(token);
    }
}
