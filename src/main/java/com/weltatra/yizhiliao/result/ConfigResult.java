package com.weltatra.yizhiliao.result;

/**
 * Server config reply: data.config holds the support contacts.
 */
public class ConfigResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ConfigBean config;

        public ConfigBean getConfig() {
            return config;
        }

        public static class ConfigBean {
            private String email;
            private String whatsapp;

            public String getEmail() {
                return email;
            }

            public String getWhatsapp() {
                return whatsapp;
            }
        }
    }
}
