package com.weltatra.yizhiliao.result;

/**
 * Call request reply: data.channel is the call's channel name.
 */
public class ChannelResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String channel;

        public String getChannel() {
            return channel;
        }
    }
}
