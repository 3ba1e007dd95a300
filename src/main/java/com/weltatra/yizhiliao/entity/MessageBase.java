/*
 * Carries one outgoing chat message from construction to storage and sending. The constructor
 * fixes the id, content and time, and the kind-specific fields are filled in afterwards with
 * setters.
 */
package com.weltatra.yizhiliao.entity;

/**
 * A chat message as MessageController builds it before it is stored and sent. type: 1 text,
 * 2 image, 8 gift, 10 tips, 14 video, 16 game, 18 call status. The id is "<uid>_<time>".
 */
public class MessageBase {
    private String messageID;
    private String content;
    private long time;
    /**
     * type starts at 0, which is none of the listed kinds, until setType is called.
     */
    private int type;
    private String image;
    private String event;
    /**
     * request and isRongCloud have setters but no getters, so they are read only through the
     * object's fields, for example when it is serialized.
     */
    private String request;
    private String extend;
    private String isRongCloud;

    public MessageBase(String messageID, String content, long time) {
        this.messageID = messageID;
        this.content = content;
        this.time = time;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setIsRongCloud(String isRongCloud) {
        this.isRongCloud = isRongCloud;
    }
}
