/*
 * Stand-in for the Agora RTM client: a call invitation another user sent to this one.
 */
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    private final String channelId;

    RemoteInvitation(String callerId, String channelId) {
        this.callerId = callerId;
        this.channelId = channelId;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getChannelId() {
        return channelId;
    }
}
