package io.agora.openvcall.model;

/**
 * Engine events as the call screens receive them from MyEngineEventHandler. onExtraCallback
 * carries the rest with a code: 3 stream message, 6 user video muted, 8 speaker volumes,
 * 9 engine error, 10 remote video stats, 13 connection interrupted, 14 connection lost,
 * 18 audio route changed, 19 token expired.
 */
public interface AGEventHandler {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    /** Called for a remote video that froze; the argument is the remote uid. */
    void onRemoteVideoStateChanged(int uid);

    /** quality: 1 excellent .. 6 down. */
    void onLastmileQuality(int quality);

    void onExtraCallback(int type, Object... data);
}
