package com.weltatra.yizhiliao.result;

/**
 * Order reply: data.uid is the order id, data.payInfo.url the web pay page (web pay types).
 */
public class CreateOrderResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private PayInfoBean payInfo;

        public String getUid() {
            return uid;
        }

        public PayInfoBean getPayInfo() {
            return payInfo;
        }
    }

    public static class PayInfoBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
