/*
 * Carries a game notice as a small JSON object holding content, sendTime and optional sender user
 * info. encode writes it as UTF-8 bytes, and the byte[] constructor reads the same keys back, so a
 * key renamed on one side must be renamed on the other.
 */
package com.weltatra.yizhiliao.rongcloud.ui.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Tells the peer in a call that the gift turntable was started.
 */
@MessageTag("app:GameMsg")
public class GameMessage extends MessageContent {
    private String content;
    private String sendTime;

    public GameMessage() {
    }

    public GameMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = o.optString("content", null);
            sendTime = o.optString("sendTime", null);
            // The user key is absent when encode had no user info to write, because putOpt drops a
            // null value.
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            // Bytes that are not a JSON object, or a user value that is not an object, end here as
            // an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("content", content);
            o.putOpt("sendTime", sendTime);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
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
}
