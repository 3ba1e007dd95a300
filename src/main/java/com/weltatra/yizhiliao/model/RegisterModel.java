package com.weltatra.yizhiliao.model;

/**
 * Third-party sign-up body: the platform's account id and token, with the account's name and
 * picture (cover).
 */
public class RegisterModel {
    private String id;
    private String platform;
    private String token;
    private String cover;
    private String nickname;

    public void setId(String id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
