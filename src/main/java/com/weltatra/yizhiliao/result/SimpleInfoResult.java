package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.SimpleBroadcaster;

import java.util.List;

/**
 * A broadcaster list reply read for the name/portrait cache only: data.broadcasters.
 */
public class SimpleInfoResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SimpleBroadcaster> broadcasters;

        public List<SimpleBroadcaster> getBroadcasters() {
            return broadcasters;
        }
    }
}
