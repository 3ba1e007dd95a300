package com.weltatra.yizhiliao.model;

import java.util.List;

/**
 * A country of the pay info: its code, name and pay channels; an offline channel carries the
 * page url instead (payUrl).
 */
public class Countrys {
    private int country;
    private String countryName;
    private List<PayMentModel> payments;
    private String payUrl;

    public int getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<PayMentModel> getPayments() {
        return payments;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
