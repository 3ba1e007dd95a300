package com.weltatra.yizhiliao.entity;

/**
 * One stored chat message (a row of ChatRecordDao). uid is the peer; chatType 1 is sent by us,
 * 0 received; readState 1 read; sendState 0 sent, 1 failed, 2 sending; extra is the JSON of an
 * ExtraEntity (or "tag_chat_robot"); ltime the message time in ms. id is the row id.
 */
public class ChatRecord {
    private int id;
    private String messageID;
    private String uid;
    private String message;
    private int chatType;
    private int readState;
    private int sendState;
    private String extra;
    private long ltime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getLtime() {
        return ltime;
    }

    public void setLtime(long ltime) {
        this.ltime = ltime;
    }
}
