/*
 * Carries a sent gift as JSON: text, icon URL, gift id, send time and optional sender user info.
 * encode writes UTF-8 JSON, and the byte[] constructor reads the same keys back, restoring unset
 * strings as null and a missing giftId as 0.
 */
package com.weltatra.yizhiliao.rongcloud.ui.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A gift sent in chat: its text, icon URL, gift id and the sender's send time.
 */
@MessageTag("app:GiftMsg")
public class GiftMessage extends MessageContent {
    private String content;
    private String imageUrl;
    private int giftId;
    private String sendTime;

    public GiftMessage() {
    }

    public GiftMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = o.optString("content", null);
            imageUrl = o.optString("imageUrl", null);
            // An absent or non-numeric giftId also yields 0, so a receiver cannot tell it apart
            // from a real id of 0.
            giftId = o.optInt("giftId");
            sendTime = o.optString("sendTime", null);
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            // Thrown for bytes that do not parse as a JSON object, or for a user value that is not
            // an object.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("content", content);
            o.putOpt("imageUrl", imageUrl);
            o.put("giftId", giftId);
            o.putOpt("sendTime", sendTime);
            // putOpt skips null values, so a message with no user info attached encodes without a
            // user key and decodes with none set.
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
