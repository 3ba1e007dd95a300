package com.weltatra.yizhiliao.entity;

/**
 * A VIP plan for sale: cid is its product id, price in hundredths.
 */
public class Subscribe {
    private String cid;
    private int price;

    public String getCid() {
        return cid;
    }

    public int getPrice() {
        return price;
    }
}
