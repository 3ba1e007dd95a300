package com.weltatra.yizhiliao.entity;

/**
 * One banner image (cover is its url).
 */
public class BannersEntity {
    private String cover;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
