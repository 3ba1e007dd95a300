package com.weltatra.yizhiliao.entity;

/**
 * The "extra" JSON of a ChatRecord: the message type and its type-specific value (image url,
 * call event, video JSON ...).
 */
public class ExtraEntity {
    private int messageType;
    private String extra;

    public ExtraEntity(int messageType) {
        this.messageType = messageType;
    }

    public ExtraEntity(int messageType, String extra) {
        this.messageType = messageType;
        this.extra = extra;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getExtra() {
        return extra;
    }
}
