package com.weltatra.yizhiliao.entity;

import java.io.Serializable;

/**
 * A photo or video of a user (type "photo" or "video"). uid is the media id, userId its owner;
 * a locked video costs diamonds until paid (pay). canBt false marks a local item still uploading
 * (not clickable); progressBar is its upload progress. selected marks the cover video.
 */
public class MediaEntity implements Serializable {
    private int uid;
    private int userId;
    private String type;
    private String url;
    private String cover;
    private boolean locked;
    private boolean pay;
    private int diamonds;
    private boolean selected;
    // Items from the server are clickable; only a local placeholder sets this false.
    private boolean canBt = true;
    private int progressBar;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanBt() {
        return canBt;
    }

    public void setCanBt(boolean canBt) {
        this.canBt = canBt;
    }

    public int getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(int progressBar) {
        this.progressBar = progressBar;
    }
}
