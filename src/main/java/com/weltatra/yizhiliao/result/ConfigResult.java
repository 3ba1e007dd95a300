/*
 * Maps the config reply's data object to nested beans. Callers reach the support email, the
 * WhatsApp contact and the store version name through getData().getConfig().
 */
package com.weltatra.yizhiliao.result;

/**
 * Server config reply: data.config holds the support contacts.
 */
public class ConfigResult extends BaseResult {
    /**
     * Stays null when the reply has no data object, so check it before calling getConfig.
     */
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
            /** The app version now offered in the store. */
            private String versionName;

            public String getEmail() {
                return email;
            }

            public String getWhatsapp() {
                return whatsapp;
            }

            public String getVersionName() {
                return versionName;
            }
        }
    }
}
