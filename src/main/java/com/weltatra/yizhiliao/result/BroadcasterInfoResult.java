package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.Broadcaster;

/**
 * A user's profile reply (own or another user's).
 */
public class BroadcasterInfoResult extends BaseResult {
    private Broadcaster data;

    public Broadcaster getData() {
        return data;
    }
}
