/*
 * Carries a chat tip as JSON holding content, send time, the video-call flag and optional sender
 * user info. encode and the byte[] constructor are inverses over the same keys: unset strings are
 * kept out of the JSON and come back as null.
 */
package com.weltatra.yizhiliao.rongcloud.ui.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A tip shown in chat (e.g. a followed or unlocked notice). sendVideoCallStatus marks tips about a
 * video call, which the receiver drops.
 */
@MessageTag("app:TipsMsg")
public class TipsMessage extends MessageContent {
    private String content;
    private String sendTime;
    private boolean sendVideoCallStatus;

    public TipsMessage() {
    }

    public TipsMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = o.optString("content", null);
            sendTime = o.optString("sendTime", null);
            // A tip whose JSON lacks the flag decodes as false, so the receiver keeps it; only a
            // true value marks it as a video-call tip.
            sendVideoCallStatus = o.optBoolean("sendVideoCallStatus");
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            // Unparseable bytes fail loudly here instead of producing an empty tip.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("content", content);
            o.putOpt("sendTime", sendTime);
            // The flag is written even when false, so every encoded tip carries it.
            o.put("sendVideoCallStatus", sendVideoCallStatus);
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

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isSendVideoCallStatus() {
        return sendVideoCallStatus;
    }

    public void setSendVideoCallStatus(boolean sendVideoCallStatus) {
        this.sendVideoCallStatus = sendVideoCallStatus;
    }
}
