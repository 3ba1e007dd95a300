package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.model.Countrys;

import java.util.List;

/**
 * Pay info reply: data.commodities lists the countries with their pay channels and packages,
 * data.offlineChannels the offline pay pages.
 */
public class PayMentResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Countrys> commodities;
        private List<Countrys> offlineChannels;

        public List<Countrys> getCommodities() {
            return commodities;
        }

        public List<Countrys> getOfflineChannels() {
            return offlineChannels;
        }
    }
}
