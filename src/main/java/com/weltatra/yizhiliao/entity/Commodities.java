package com.weltatra.yizhiliao.entity;

import java.io.Serializable;

/**
 * A diamond package for sale. uid is its product id, value the diamonds it gives, bonus the extra
 * diamonds; vipForFirstTopUp marks the first-top-up offer; price is in the pay country's currency.
 */
public class Commodities implements Serializable {
    private String uid;
    private String name;
    private String icon;
    private String value;
    private int bonus;
    private double price;
    private boolean vipForFirstTopUp;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getValue() {
        return value;
    }

    public double getPrice() {
        return price;
    }

    public int getBonus() {
        return bonus;
    }

    public boolean isVipForFirstTopUp() {
        return vipForFirstTopUp;
    }

    public void setVipForFirstTopUp(boolean vipForFirstTopUp) {
        this.vipForFirstTopUp = vipForFirstTopUp;
    }
}
