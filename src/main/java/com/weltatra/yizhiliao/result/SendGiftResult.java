package com.weltatra.yizhiliao.result;

/**
 * Gift sent: data.uid is the gift id, data.deposit the sender's new balance, data.time the send
 * time in ms.
 */
public class SendGiftResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int uid;
        private int deposit;
        private long time;

        public int getUid() {
            return uid;
        }

        public int getDeposit() {
            return deposit;
        }

        public long getTime() {
            return time;
        }
    }
}
