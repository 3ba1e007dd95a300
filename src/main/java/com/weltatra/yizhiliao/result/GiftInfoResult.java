/*
 * The data object is a single gift, returned as is by getData().
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.Gifts;

/**
 * One gift's info.
 */
public class GiftInfoResult extends BaseResult {
    private Gifts data;

    public Gifts getData() {
        return data;
    }
}
