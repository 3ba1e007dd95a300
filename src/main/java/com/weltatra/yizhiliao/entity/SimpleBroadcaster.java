/*
 * Holds a user's uid, nickname and portrait, filled either through the setters after the
 * no-argument constructor or copied at once from a Broadcaster.
 */
package com.weltatra.yizhiliao.entity;

/**
 * The cached name and portrait of a user (BroadcasterCache).
 */
public class SimpleBroadcaster {
    private String uid;
    private String nickname;
    private String portrait;

    public SimpleBroadcaster() {
    }

    /**
     * Reads the three values from broadcaster only here, so later reassignments of that
     * Broadcaster's fields are not seen; a null argument throws NullPointerException.
     */
    public SimpleBroadcaster(Broadcaster broadcaster) {
        this.uid = broadcaster.getUid();
        this.nickname = broadcaster.getNickname();
        this.portrait = broadcaster.getPortrait();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
