package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.MediaEntity;

/**
 * Reply carrying one media item (after an upload).
 */
public class MediaSingleEntity extends BaseResult {
    private MediaEntity data;

    public MediaEntity getData() {
        return data;
    }
}
