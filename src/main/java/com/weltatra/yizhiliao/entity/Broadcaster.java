/*
 * Holds one user's profile, a plain bean that other code reads and partly updates in place. For
 * example, GiftTurntableDialog writes the server-confirmed balance into the current account
 * through setDeposit. Only some fields have setters; the others can be read but not changed
 * through this class. Because it is Serializable, Java serialization of a profile also needs its
 * nested Charges, MediaEntity and LeaderboardArr items to be Serializable, which they are, and any
 * new nested type must be too.
 */
package com.weltatra.yizhiliao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as the server sends it (own account and other users alike). auth 2 marks an
 * anchor; deposit is the diamond balance; charge is the uid of the chosen call price and
 * chargeValues that price; state 2 is busy; isValid 1 is an active VIP plan of the given level.
 * Times (birthday, lastActiveAt) are epoch milliseconds as strings.
 */
public class Broadcaster implements Serializable {
    /** The auth value of an anchor, who pays nothing for a call. */
    public static final int USER_IS_SHOW = 2;

    private String uid;
    private String nickname;
    private String portrait;
    private String phone;
    private int gender;
    private String birthday;
    private String intro;
    private String domain;
    private int country;
    private int province;
    private int city;
    /**
     * Unset ints default to 0. A profile whose auth is left at its default is therefore not an
     * anchor, since 0 differs from USER_IS_SHOW, and one whose state is left at 0 is not busy.
     */
    private int auth;
    private int state;
    private int deposit;
    private int income;
    private int totalInpour;
    private int isValid;
    private int level;
    private long vipEndTime;
    private String endDate;
    /**
     * charge names the uid of one entry in charges, and chargeValues holds that entry's price. A
     * change through setCharge therefore needs a matching setChargeValues, or the shown price and
     * the chosen option disagree.
     */
    private int charge;
    private int chargeValues;
    private List<Charges> charges;
    private int likeCount;
    private int followState;
    private int preferOnlineOption;
    private int preferOfflineOption;
    private String lastActiveAt;
    private boolean isDND;
    private boolean created;
    private boolean activated;
    /**
     * photos, videos and presents all hold MediaEntity items. Only photos and videos can be
     * replaced here; presents has a getter only.
     */
    private List<MediaEntity> photos;
    private List<MediaEntity> videos;
    private List<MediaEntity> presents;
    /**
     * Leaderboard entries are kept in the order given; this class does not sort them by ranking.
     */
    private List<LeaderboardArr> leaderboardArrs;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** 1 male, 0 female. */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getCountry() {
        return country;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getAuth() {
        return auth;
    }

    public int getState() {
        return state;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getIncome() {
        return income;
    }

    public int getTotalInpour() {
        return totalInpour;
    }

    public int getIsValid() {
        return isValid;
    }

    public int getLevel() {
        return level;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    /** End of the VIP plan (isValid 1), epoch milliseconds as text. */
    public String getEndDate() {
        return endDate;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getChargeValues() {
        return chargeValues;
    }

    public void setChargeValues(int chargeValues) {
        this.chargeValues = chargeValues;
    }

    public List<Charges> getCharges() {
        return charges;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getPreferOnlineOption() {
        return preferOnlineOption;
    }

    public void setPreferOnlineOption(int preferOnlineOption) {
        this.preferOnlineOption = preferOnlineOption;
    }

    public int getPreferOfflineOption() {
        return preferOfflineOption;
    }

    public void setPreferOfflineOption(int preferOfflineOption) {
        this.preferOfflineOption = preferOfflineOption;
    }

    public String getLastActiveAt() {
        return lastActiveAt;
    }

    public boolean isDND() {
        return isDND;
    }

    public void setDND(boolean DND) {
        isDND = DND;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isActivated() {
        return activated;
    }

    public List<MediaEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<MediaEntity> photos) {
        this.photos = photos;
    }

    public List<MediaEntity> getVideos() {
        return videos;
    }

    public void setVideos(List<MediaEntity> videos) {
        this.videos = videos;
    }

    public List<MediaEntity> getPresents() {
        return presents;
    }

    public List<LeaderboardArr> getLeaderboardArrs() {
        return leaderboardArrs;
    }
}
