package com.weltatra.yizhiliao.model;

import android.app.Application;

/**
 * Holds the application for the short user infos (name, portrait) the app keeps; set up once at
 * start by MyApplication.
 */
public class SimpleInfoManager {
    private static final SimpleInfoManager INSTANCE = new SimpleInfoManager();
    private Application application;

    public static SimpleInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
