package com.weltatra.yizhiliao.entity;

/**
 * A user of the online and search lists.
 */
public class User {
    private int uid;
    private String nickname;
    private String portrait;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }
}
