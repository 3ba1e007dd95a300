/*
 * Carries a gift request as a JSON object: gift id, name, icon URL, diamond price, send time and
 * optional sender user info. encode turns the fields into UTF-8 JSON bytes, and the byte[]
 * constructor reverses this key for key, so both sides must keep the same key names and types.
 */
package com.weltatra.yizhiliao.rongcloud.ui.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Asks the peer in a call for a gift: the gift's id, name, icon URL and price in diamonds. The
 * receiving call screen shows it in GiftReceivedDialog.
 */
@MessageTag("app:GetGiftMsg")
public class GetGiftMessage extends MessageContent {
    private int giftId;
    private String giftName;
    private String imageUrl;
    private int diamonds;
    private String sendTime;

    public GetGiftMessage() {
    }

    public GetGiftMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing or non-numeric giftId or diamonds reads as 0, so a request without a price
            // arrives as costing 0 diamonds.
            giftId = o.optInt("giftId");
            giftName = o.optString("giftName", null);
            imageUrl = o.optString("imageUrl", null);
            diamonds = o.optInt("diamonds");
            sendTime = o.optString("sendTime", null);
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            // Malformed bytes become an unchecked exception rather than a half-filled message.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            // The ints are always written, unlike the strings, which putOpt leaves out when null;
            // a null giftName therefore comes back as null, not as an empty string.
            o.put("giftId", giftId);
            o.putOpt("giftName", giftName);
            o.putOpt("imageUrl", imageUrl);
            o.put("diamonds", diamonds);
            o.putOpt("sendTime", sendTime);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
