package com.weltatra.yizhiliao.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weltatra.yizhiliao.activity.videocall.RemoteVideoCallActy;
import com.weltatra.yizhiliao.agora.listener.RtcEventListener;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.function.Consumer;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmStatusCode;

/**
 * The call signalling (RTM) side of the app. It logs the user in with the RTM token the server
 * issued and reports the outcome to the login screens' RtcEventListener on the main thread. It
 * carries the call invitation of an outgoing call: joinChannel sends it, leaveChannel cancels it,
 * and the caller's screen hears back through its Handler: 100 the peer received the invitation,
 * 5 the peer accepted, 101 the peer refused or could not be reached. An invitation from a caller
 * opens RemoteVideoCallActy (extras "remote_user", "ecHANEL" and the caller's profile as
 * "Object_data"), which answers it with acceptInvitation or refuseInvitation. A callee's screen
 * hears through the hang-up listener when the caller cancels.
 */
public class RtcManager {
    private static final int MSG_INVITE_RECEIVED = 100;
    private static final int MSG_INVITE_FAILED = 101;
    private static final int MSG_INVITE_ACCEPTED = 5;

    private static final RtcManager INSTANCE = new RtcManager();

    private Context appContext;
    private RtmClient rtmClient;
    private RtmCallManager callManager;
    private LocalInvitation invitation;
    private RemoteInvitation remoteInvitation;
    private volatile boolean loggedIn;
    private volatile RtcEventListener listener;
    private volatile Handler handler;
    private volatile HangUpListener hangUpListener;

    /** The caller hung up before the call was answered: the channel (room) and the caller's uid. */
    public interface HangUpListener {
        void onHangUp(String roomName, String uid);
    }

    public static RtcManager getInstance() {
        return INSTANCE;
    }

    /** Creates the RTM client once; later calls do nothing. */
    public synchronized void init(Context context) {
        if (rtmClient != null) return;
        appContext = context.getApplicationContext();
        try {
            rtmClient = RtmClient.createInstance(context.getApplicationContext(), "", clientListener);
        } catch (Exception e) {
            throw new IllegalStateException("RTM client could not be created", e);
        }
        callManager = rtmClient.getRtmCallManager();
        callManager.setEventListener(callListener);
    }

    public void login(String uid, String token) {
        rtmClient.login(token, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                toListener(l -> l.onLoginSuccess(uid, token));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int code = errorInfo.getErrorCode();
                toListener(l -> l.onLoginFailed(code));
            }
        });
    }

    /** Logs in again with the stored uid and RTM token. */
    public void reconnect() {
        login(SpUtils2.getInstance().getUid(), SpUtils2.getInstance().getString("RTMtoken"));
    }

    public void logout() {
        rtmClient.logout(null);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setEventListener(RtcEventListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHangUpListener(HangUpListener hangUpListener) {
        this.hangUpListener = hangUpListener;
    }

    /** Drops the listener, Handler and hang-up listener a screen set; the login stays. */
    public void release() {
        listener = null;
        handler = null;
        hangUpListener = null;
    }

    /** Invites peer to the call in channelId; content goes with the invitation. */
    public synchronized void joinChannel(String channelId, String peer, String content, ResultCallback<Void> callback) {
        invitation = callManager.createLocalInvitation(peer);
        invitation.setChannelId(channelId);
        invitation.setContent(content);
        callManager.sendLocalInvitation(invitation, callback);
    }

    /** Cancels the invitation to peer for channelId, if it is the one still out. */
    public synchronized void leaveChannel(String channelId, String peer) {
        if (invitation != null && channelId.equals(invitation.getChannelId()) && peer.equals(invitation.getCalleeId())) {
            callManager.cancelLocalInvitation(invitation, null);
            invitation = null;
        }
    }

    /** Accepts the invitation RemoteVideoCallActy shows. */
    public synchronized void acceptInvitation() {
        if (remoteInvitation != null) {
            callManager.acceptRemoteInvitation(remoteInvitation, null);
            remoteInvitation = null;
        }
    }

    /** Refuses the invitation RemoteVideoCallActy shows. */
    public synchronized void refuseInvitation() {
        if (remoteInvitation != null) {
            callManager.refuseRemoteInvitation(remoteInvitation, null);
            remoteInvitation = null;
        }
    }

    private void toListener(Consumer<RtcEventListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RtcEventListener l = listener;
            if (l != null) event.accept(l);
        });
    }

    private void toHandler(int what) {
        Handler h = handler;
        if (h != null) h.sendEmptyMessage(what);
    }

    private final RtmClientListener clientListener = (state, reason) -> {
        loggedIn = state == RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED;
        if (state == RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED) {
            toListener(l -> l.onLogout(reason));
        }
    };

    private final RtmCallEventListener callListener = new RtmCallEventListener() {
        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
            toHandler(MSG_INVITE_RECEIVED);
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
            toHandler(MSG_INVITE_ACCEPTED);
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
            toHandler(MSG_INVITE_FAILED);
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
            toHandler(MSG_INVITE_FAILED);
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation remote) {
            synchronized (RtcManager.this) {
                remoteInvitation = remote;
            }
            Intent intent = new Intent(appContext, RemoteVideoCallActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_user", remote.getCallerId());
            intent.putExtra("ecHANEL", remote.getChannelId());
            intent.putExtra("Object_data", JsonUtils.fromJson(remote.getContent(), Broadcaster.class));
            new Handler(Looper.getMainLooper()).post(() -> appContext.startActivity(intent));
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation remote) {
            synchronized (RtcManager.this) {
                remoteInvitation = null;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                HangUpListener l = hangUpListener;
                if (l != null) l.onHangUp(remote.getChannelId(), remote.getCallerId());
            });
        }
    };
}
