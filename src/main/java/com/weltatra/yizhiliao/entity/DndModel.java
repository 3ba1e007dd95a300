package com.weltatra.yizhiliao.entity;

import com.weltatra.yizhiliao.result.BaseResult;

/**
 * Do-not-disturb reply: data.isDND is the state the server stored.
 */
public class DndModel extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isDND;

        public boolean isIsDND() {
            return isDND;
        }
    }
}
