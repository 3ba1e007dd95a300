package com.weltatra.yizhiliao.entity;

import java.io.Serializable;

/**
 * One call price option: uid is the option's id (Broadcaster.charge), value the price in
 * diamonds per minute, name its label.
 */
public class Charges implements Serializable {
    private int uid;
    private String name;
    private String value;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
