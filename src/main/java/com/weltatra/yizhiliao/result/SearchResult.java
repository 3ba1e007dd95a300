/*
 * data is the array of matching users itself, returned as is by getData().
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.User;

import java.util.List;

/**
 * User search reply.
 */
public class SearchResult extends BaseResult {
    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
