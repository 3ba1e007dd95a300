package com.weltatra.yizhiliao.entity;

import com.weltatra.yizhiliao.result.BaseResult;

/**
 * End-of-call reply: diamonds earned from the call (video) and from gifts, and the call time text.
 */
public class JoinEndModel extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int video;
        private int gift;
        private String callTime;

        public int getVideo() {
            return video;
        }

        public int getGift() {
            return gift;
        }

        public String getCallTime() {
            return callTime;
        }
    }
}
