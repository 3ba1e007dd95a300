/*
 * Stand-in for the Agora RTC engine's event handler (3.x API): every callback is a no-op that the
 * app overrides. The stand-in engine reports join (or an error when the relay refuses it), remote
 * user joined/offline, first remote video frame and remote video state, leave and connection
 * interrupted/lost; the other callbacks need media, which the stand-in does not carry, and are
 * never fired.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
    }

    public static class RemoteVideoStats {
        public int uid;
        public int rendererOutputFrameRate;
    }

    public static class AudioVolumeInfo {
        public int uid;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /** state: 0 stopped, 1 starting, 2 decoding, 3 frozen, 4 failed. */
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    /** quality: 0 unknown, 1 excellent, 2 good, 3 poor, 4 bad, 5 very bad, 6 down. */
    public void onLastmileQuality(int quality) {
    }

    public void onRequestToken() {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }
}
