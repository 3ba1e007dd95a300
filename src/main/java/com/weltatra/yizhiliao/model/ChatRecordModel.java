package com.weltatra.yizhiliao.model;

/**
 * One conversation of the message list (ChatRecordDao.getAllRecords): the peer uid, its latest
 * message and time, and how many of its messages are unread.
 */
public class ChatRecordModel {
    private String uid;
    private String message;
    private long ltime;
    private int unreadNum;

    public ChatRecordModel(String uid, String message, long ltime, int unreadNum) {
        this.uid = uid;
        this.message = message;
        this.ltime = ltime;
        this.unreadNum = unreadNum;
    }

    public String getUid() {
        return uid;
    }

    public String getMessage() {
        return message;
    }

    public long getLtime() {
        return ltime;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
