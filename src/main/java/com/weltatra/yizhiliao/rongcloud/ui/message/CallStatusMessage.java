/*
 * A custom RongCloud IM message content, tagged app:CallStatusMsg, that carries a call's end
 * status, duration text and send time as UTF-8 JSON. The byte[] constructor parses what encode
 * produced on the sender's side. The no-arg constructor and the setters build a message to send,
 * and the sender's user info travels along under the key "user".
 */
package com.weltatra.yizhiliao.rongcloud.ui.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * How a video call ended, sent to the peer: the status code the call screens pass (4 after
 * talking, 1 when never connected) and the formatted duration.
 */
@MessageTag("app:CallStatusMsg")
public class CallStatusMessage extends MessageContent {
    private String duration;
    private int callStatus;
    private String sendTime;

    public CallStatusMessage() {
    }

    /**
     * Missing keys leave duration and sendTime null and callStatus 0; malformed JSON becomes an
     * IllegalArgumentException.
     */
    public CallStatusMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            duration = o.optString("duration", null);
            callStatus = o.optInt("callStatus");
            sendTime = o.optString("sendTime", null);
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            // putOpt skips null values, so an unset duration, send time or user info is left out
            // of the JSON instead of being written as null.
            o.putOpt("duration", duration);
            o.put("callStatus", callStatus);
            o.putOpt("sendTime", sendTime);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
