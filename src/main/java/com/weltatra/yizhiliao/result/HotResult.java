/*
 * The broadcasters are nested under data, so callers go through getData().getBroadcasters(); this
 * has the same shape as the gift list reply.
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.Broadcaster;

import java.util.List;

/**
 * Hot list reply: data.broadcasters.
 */
public class HotResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Broadcaster> broadcasters;

        public List<Broadcaster> getBroadcasters() {
            return broadcasters;
        }
    }
}
