package com.weltatra.yizhiliao.model;

import com.weltatra.yizhiliao.entity.Commodities;

import java.util.List;

/**
 * A pay channel of a country: payType 0 is Google Play, others web pay; channelType picks the
 * provider's channel; name is shown to the user; commodities are the packages sold through it.
 */
public class PayMentModel {
    private int payType;
    private int channelType;
    private String name;
    private List<Commodities> commodities;

    public int getPayType() {
        return payType;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getName() {
        return name;
    }

    public List<Commodities> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodities> commodities) {
        this.commodities = commodities;
    }
}
