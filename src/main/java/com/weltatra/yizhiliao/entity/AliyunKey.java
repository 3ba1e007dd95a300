package com.weltatra.yizhiliao.entity;

/**
 * Upload storage grant: path is the remote folder uploads go under.
 */
public class AliyunKey {
    private String path;

    public String getPath() {
        return path;
    }
}
