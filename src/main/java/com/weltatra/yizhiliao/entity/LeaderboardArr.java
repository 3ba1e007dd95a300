package com.weltatra.yizhiliao.entity;

import java.io.Serializable;

/**
 * One entry of an anchor's leaderboard (the users who gave most), ranked from 1.
 */
public class LeaderboardArr implements Serializable {
    private int userId;
    private String nickname;
    private String portrait;
    private int ranking;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getRanking() {
        return ranking;
    }
}
