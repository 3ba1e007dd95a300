/*
 * Stand-in for the Agora RTM client: connection state changes of the login (states and reasons
 * from RtmStatusCode), reported on the client's own thread.
 */
package io.agora.rtm;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);
}
