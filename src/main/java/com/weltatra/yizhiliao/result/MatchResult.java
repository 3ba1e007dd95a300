/*
 * Carries two separate lists under data: the anchors a random match offers and the call price
 * options. They are read through getData().getBroadcasters() and getData().getCharges().
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.Charges;
import com.weltatra.yizhiliao.entity.MatchBroadcaster;

import java.util.List;

/**
 * Random match reply: the anchors offered and the call price options.
 */
public class MatchResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MatchBroadcaster> broadcasters;
        private List<Charges> charges;

        public List<MatchBroadcaster> getBroadcasters() {
            return broadcasters;
        }

        public List<Charges> getCharges() {
            return charges;
        }
    }
}
