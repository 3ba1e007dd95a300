package com.weltatra.yizhiliao.result;

/**
 * Login/registration reply: the api key the app sends afterwards, the account's uid and the
 * tokens for RTM and for the IM service (rcToken.token; absent when the server issues none).
 */
public class ApiKeyResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appkey;
        private int uid;
        private String jpushAlias;
        private String RTMToken;
        private String nickname;
        private String portrait;
        private RcTokenBean rcToken;
        private boolean newCreated;

        public String getAppkey() {
            return appkey;
        }

        public int getUid() {
            return uid;
        }

        public String getJpushAlias() {
            return jpushAlias;
        }

        public String getRTMToken() {
            return RTMToken;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public RcTokenBean getRcToken() {
            return rcToken;
        }

        public boolean isNewCreated() {
            return newCreated;
        }
    }

    public static class RcTokenBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
