/*
 * Here data is a bare array of media items, not an object, so getData() returns the list directly.
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.MediaEntity;

import java.util.List;

/**
 * A user's media list.
 */
public class MediaResult extends BaseResult {
    private List<MediaEntity> data;

    public List<MediaEntity> getData() {
        return data;
    }
}
