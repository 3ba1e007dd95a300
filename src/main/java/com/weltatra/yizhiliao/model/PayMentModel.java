package com.weltatra.yizhiliao.model;

import com.weltatra.yizhiliao.entity.Commodities;

import java.util.List;

/**
 * A pay channel of a country: payType 0 is Google Play, others web pay; channelType picks the
 * provider's channel; commodities are the packages sold through it.
 */
public class PayMentModel {
    private int payType;
    private int channelType;
    private List<Commodities> commodities;

    public int getPayType() {
        return payType;
    }

    public int getChannelType() {
        return channelType;
    }

    public List<Commodities> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodities> commodities) {
        this.commodities = commodities;
    }
}
