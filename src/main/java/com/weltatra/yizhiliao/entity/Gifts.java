package com.weltatra.yizhiliao.entity;

/**
 * One gift of the server's gift list. uid is the gift id, diamonds its price.
 */
public class Gifts {
    private int uid;
    private String name;
    private String icon;
    private int diamonds;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getDiamonds() {
        return diamonds;
    }
}
