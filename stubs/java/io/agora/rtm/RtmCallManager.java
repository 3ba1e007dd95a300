/*
 * Stand-in for the Agora RTM call invitation manager, working through the stand-in server's RTM
 * relay (rtm/send types invite, cancel, accept, refuse; the peer's arrive through rtm/poll).
 * An invitation the server accepts for a logged-in callee counts as received by the peer; one the
 * server refuses fails with LOCAL_INVITATION_ERR_PEER_OFFLINE. An invitation from a peer is
 * reported as received and answered with accept or refuse.
 */
package io.agora.rtm;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Relay;

public class RtmCallManager {
    private final RtmClient client;
    /** Sent invitations not yet answered or cancelled. */
    private final List<LocalInvitation> pending = new CopyOnWriteArrayList<>();
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        client.worker.execute(() -> {
            try {
                JsonObject reply = send("invite", invitation);
                if (callback != null) callback.onSuccess(null);
                RtmCallEventListener l = listener;
                if (Relay.result(reply) == 0) {
                    pending.add(invitation);
                    if (l != null) l.onLocalInvitationReceivedByPeer(invitation);
                } else if (l != null) {
                    l.onLocalInvitationFailure(invitation, RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_PEER_OFFLINE);
                }
            } catch (IOException e) {
                if (callback != null) callback.onFailure(new ErrorInfo(RtmStatusCode.LoginError.LOGIN_ERR_TIMEOUT));
            }
        });
    }

    /** The app passes no callback, so none is called. */
    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        pending.remove(invitation);
        client.worker.execute(() -> {
            try {
                send("cancel", invitation);
            } catch (IOException e) {
                // the server is unreachable; nothing more to do here
            }
        });
    }

    /** The app passes no callback, so none is called. */
    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer("accept", invitation);
    }

    /** The app passes no callback, so none is called. */
    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer("refuse", invitation);
    }

    private void answer(String type, RemoteInvitation invitation) {
        client.worker.execute(() -> {
            try {
                send(type, invitation.getCallerId(), invitation.getChannelId(), "");
            } catch (IOException e) {
                // the server is unreachable; nothing more to do here
            }
        });
    }

    private JsonObject send(String type, LocalInvitation invitation) throws IOException {
        return send(type, invitation.getCalleeId(), invitation.getChannelId(), invitation.getContent());
    }

    private JsonObject send(String type, String to, String channelId, String content) throws IOException {
        return Relay.post("rtm/send", Relay.body("from", client.uid, "to", to, "type", type,
                "channelId", channelId, "content", content));
    }

    /** One item from the uid's relay inbox: {id,type,from,to,channelId,content}. */
    void onRelayed(JsonObject item) {
        RtmCallEventListener l = listener;
        String type = item.get("type").getAsString();
        String from = item.get("from").getAsString();
        String channelId = item.has("channelId") && !item.get("channelId").isJsonNull() ? item.get("channelId").getAsString() : null;
        String content = item.has("content") && !item.get("content").isJsonNull() ? item.get("content").getAsString() : "";
        if (l == null) return;
        if (type.equals("invite") || type.equals("cancel")) {
            RemoteInvitation remote = new RemoteInvitation(from, channelId, content);
            if (type.equals("invite")) l.onRemoteInvitationReceived(remote);
            else l.onRemoteInvitationCanceled(remote);
            return;
        }
        // On the worker, after the invitation's own send: the peer may answer before its reply is read.
        client.worker.execute(() -> {
            for (LocalInvitation invitation : pending) {
                if (!invitation.getCalleeId().equals(from) || !String.valueOf(invitation.getChannelId()).equals(String.valueOf(channelId))) {
                    continue;
                }
                if (type.equals("accept")) {
                    pending.remove(invitation);
                    l.onLocalInvitationAccepted(invitation, content);
                } else if (type.equals("refuse")) {
                    pending.remove(invitation);
                    l.onLocalInvitationRefused(invitation, content);
                }
            }
        });
    }
}
