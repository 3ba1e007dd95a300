/*
 * Asks the server for app configuration and, when the reply parses with result code 0 and carries
 * a config block, copies its email and WhatsApp values into static support fields of
 * MyApplication. A value that is null or empty leaves its field as it was, and a reply that fails
 * any check changes nothing.
 */
package com.weltatra.yizhiliao.utils;

import android.text.TextUtils;

import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.result.ConfigResult;

public class ConfigLoader {
    public void load() {
        // load only starts the request, so the support fields keep their earlier values until
        // onSuccess runs.
        ApiClient.getInstance().getConfig(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("config:", response);
                ConfigResult configResult = JsonUtils.fromJson(response, ConfigResult.class);
                if (configResult != null && configResult.getResult() == 0 && configResult.getData() != null && configResult.getData().getConfig() != null) {
                    ConfigResult.DataBean.ConfigBean config = configResult.getData().getConfig();
                    if (config.getEmail() != null && !TextUtils.isEmpty(config.getEmail())) {
                        MyApplication.supportEmail = config.getEmail();
                    }
                    if (config.getWhatsapp() != null && !TextUtils.isEmpty(config.getWhatsapp())) {
                        MyApplication.supportPhone = config.getWhatsapp();
                    }
                }
            }
        });
    }
}
