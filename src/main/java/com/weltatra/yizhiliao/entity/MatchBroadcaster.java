package com.weltatra.yizhiliao.entity;

/**
 * An anchor offered by random match; charge is the uid of its call price (see Charges) and
 * selected marks the one the match lands on.
 */
public class MatchBroadcaster {
    private String uid;
    private String portrait;
    private int charge;
    private boolean selected;

    public String getUid() {
        return uid;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getCharge() {
        return charge;
    }

    public boolean isSelected() {
        return selected;
    }
}
