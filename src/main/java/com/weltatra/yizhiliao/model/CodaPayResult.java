package com.weltatra.yizhiliao.model;

/**
 * Reply of the Coda web pay init: initResult.resultCode 0 is success and txnId names the
 * transaction whose pay page is opened.
 */
public class CodaPayResult {
    private InitResultBean initResult;

    public InitResultBean getInitResult() {
        return initResult;
    }

    public static class InitResultBean {
        private int resultCode;
        private String txnId;

        public int getResultCode() {
            return resultCode;
        }

        public String getTxnId() {
            return txnId;
        }
    }
}
