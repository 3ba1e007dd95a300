/*
 * data is a single AliyunKey object, returned as is by getData().
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.AliyunKey;

/**
 * Upload storage grant reply.
 */
public class StorageResult extends BaseResult {
    private AliyunKey data;

    public AliyunKey getData() {
        return data;
    }
}
