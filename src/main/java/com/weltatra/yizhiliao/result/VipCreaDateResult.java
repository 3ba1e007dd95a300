package com.weltatra.yizhiliao.result;

/**
 * VIP order reply: data.oid is the order id.
 */
public class VipCreaDateResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String oid;

        public String getOid() {
            return oid;
        }
    }
}
