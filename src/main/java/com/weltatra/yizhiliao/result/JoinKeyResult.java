/*
 * The data object is one JoinKey, holding the token, expiry, balance and remaining minutes.
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.result.data.JoinKey;

/**
 * Call join/renew reply.
 */
public class JoinKeyResult extends BaseResult {
    private JoinKey data;

    public JoinKey getData() {
        return data;
    }
}
