package com.weltatra.yizhiliao.result.data;

/**
 * A call's channel key: key is the RTC token, expireAt when it ends (kept as a string), deposit
 * the caller's balance after the charge, sustain/peerSustain the minutes the balance still pays
 * for (-1 = unlimited).
 */
public class JoinKey {
    private String key;
    private String expireAt;
    private int deposit;
    private int sustain;
    private int peerSustain;

    public String getKey() {
        return key;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public int getDeposit() {
        return deposit;
    }

    public int getSustain() {
        return sustain;
    }

    public int getPeerSustain() {
        return peerSustain;
    }
}
