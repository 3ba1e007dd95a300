package com.weltatra.yizhiliao.entity;

/**
 * A greeting the server posts for a user; createdAt is epoch ms as a string.
 */
public class RobotMessage {
    private String senderId;
    private String text;
    private String createdAt;

    public String getSenderId() {
        return senderId;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
