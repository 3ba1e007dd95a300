/*
 * The VIP plans sit one level down as Subscribe entries, so callers read
 * getData().getCommodities().
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.Subscribe;

import java.util.List;

/**
 * VIP plans reply: data.commodities.
 */
public class SubscribeResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Subscribe> commodities;

        public List<Subscribe> getCommodities() {
            return commodities;
        }
    }
}
