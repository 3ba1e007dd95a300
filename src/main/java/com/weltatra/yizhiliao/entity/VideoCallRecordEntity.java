package com.weltatra.yizhiliao.entity;

/**
 * A finished call kept under the "chat_record" setting until the server takes the report:
 * the channel and the call's length in seconds.
 */
public class VideoCallRecordEntity {
    private String channel;
    private int duration;

    public VideoCallRecordEntity(String channel, int duration) {
        this.channel = channel;
        this.duration = duration;
    }

    public String getChannel() {
        return channel;
    }
}
