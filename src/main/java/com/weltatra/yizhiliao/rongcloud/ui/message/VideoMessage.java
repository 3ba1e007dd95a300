/*
 * Carries a shared video as JSON: text, cover image, link, video id, send time, lock state, unlock
 * price in diamonds and optional sender user info. encode writes the fields as UTF-8 JSON, and the
 * byte[] constructor reads each key back. Strings left unset are omitted and come back null, while
 * the three ints are always written and a missing one reads as 0.
 */
package com.weltatra.yizhiliao.rongcloud.ui.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A video shared in chat: cover, link and id of the video, whether it is locked (1) and for how
 * many diamonds, and the sender's send time.
 */
@MessageTag("app:VideoMsg")
public class VideoMessage extends MessageContent {
    private String content;
    private String coverImage;
    private String link;
    private int videoId;
    private String sendTime;
    private int locked;
    private int lockedDiamonds;

    public VideoMessage() {
    }

    public VideoMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = o.optString("content", null);
            coverImage = o.optString("coverImage", null);
            link = o.optString("link", null);
            videoId = o.optInt("videoId");
            sendTime = o.optString("sendTime", null);
            // When locked and lockedDiamonds are absent, optInt gives 0 for both, so such a
            // message reads as locked 0 with a price of 0, not as locked.
            locked = o.optInt("locked");
            lockedDiamonds = o.optInt("lockedDiamonds");
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            // Bytes that are not a JSON object, or a user value that is not an object, surface as
            // an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("content", content);
            o.putOpt("coverImage", coverImage);
            o.putOpt("link", link);
            o.put("videoId", videoId);
            o.putOpt("sendTime", sendTime);
            // lockedDiamonds is written even when locked is not 1, so the pair always travels
            // together.
            o.put("locked", locked);
            o.put("lockedDiamonds", lockedDiamonds);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getLockedDiamonds() {
        return lockedDiamonds;
    }

    public void setLockedDiamonds(int lockedDiamonds) {
        this.lockedDiamonds = lockedDiamonds;
    }
}
