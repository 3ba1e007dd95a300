package com.weltatra.yizhiliao.model;

import com.weltatra.yizhiliao.utils.SpUtils2;

/**
 * The server region the app works with (1 Indonesia, 2 Arabic, 3 Vietnam, as the login screen's
 * region buttons give it). It is kept as "serverCountry", which picks the region's gift list cache
 * and IM id prefix.
 */
public class ConfigManager {
    public void setServerConfig(int serverCountry) {
        SpUtils2.getInstance().putInt("serverCountry", serverCountry);
    }
}
