/*
 * Builds chat messages as MessageBase objects, stores them as ChatRecord rows through
 * ChatRecordDao and sends them through LiveKit. Message types are numbers: 1 text, 2 image, 8
 * gift, 10 tips, 14 video, 16 game and 18 call status, and sendMessage maps each of them to its
 * own outgoing message class. A created message either goes to saveMessageRecord, which stores a
 * record built by buildChatRecord and may also send it, or goes straight to sendMessage with no
 * record. Message ids have the form prefix_time, and the number after the last underscore also
 * serves as the message time.
 */
package com.weltatra.yizhiliao.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.entity.ExtraEntity;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.entity.Message;
import com.weltatra.yizhiliao.entity.MessageBase;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.rongcloud.ui.message.CallStatusMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.GameMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.GetGiftMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.GiftMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.TipsMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.VideoMessage;

import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.Date;
import java.util.regex.Pattern;

public class MessageController {

    public static void sendImageMessage(String targetId, String filePath, String imageUrl, String content) {
        // filePath must contain an underscore after its last slash, or substring throws. For
        // example, /pics/u7_12345_a.jpg yields the id u7_12345 and the time 12345. The record is
        // saved first with send false, and sendMessage then sends an image message built from
        // imageUrl.
        MessageBase messageBase = createMessageWithName(2, imageUrl, filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("_")));
        saveMessage(targetId, messageBase, false);
        messageBase.setContent(content);
        sendMessage(targetId, messageBase);
    }

    public static void sendGameMessage(String targetId, String content) {
        // Sent only; no chat record is stored.
        sendMessage(targetId, createMessage(16, content));
    }

    public static ChatRecord sendTextMessage(String targetId, String content) {
        // Stored as the user's own record and sent, unless the digit check in saveMessageRecord
        // holds it back.
        return saveMessage(targetId, createMessage(1, content), true);
    }


    public static ChatRecord receiveTextMessage(String content, String messageId, String targetId) {
        LogUtils.log(content + "----" + messageId + "----" + targetId);
        // Incoming messages are stored with chatType 0 and never sent. A message whose
        // targetId_time id is already stored gives null.
        return saveMessageRecord(targetId, createMessageWithName(1, content, messageId), 0, false);
    }

    public static ChatRecord receiveTipsMessage(String messageId, String targetId, String content) {
        return saveMessageRecord(targetId, createMessageWithName(10, content, messageId), 0, false);
    }

    public static void saveRobotMessage(String content, String targetId, String time) {
        // The id is targetId_time, so a numeric time becomes the record time. This path skips the
        // duplicate check and saves directly with the tag_chat_robot extra.
        ChatRecord chatRecord = buildChatRecord(targetId, createMessageWithName(1, content, targetId + "_" + time), 0);
        chatRecord.setSendState(0);
        chatRecord.setReadState(0);
        chatRecord.setExtra("tag_chat_robot");
        ChatRecordDao.getInstance().save(chatRecord);
    }

    public static ChatRecord receiveImageMessage(String content, String messageId, String targetId) {
        return saveMessageRecord(targetId, createMessageWithName(2, content, messageId), 0, false);
    }

    public static void sendTipsMessage(String targetId, String content) {
        sendMessage(targetId, createMessage(10, content));
    }


    public static ChatRecord receiveVideoMessage(VideoMessage videoMessage, String messageId, String targetId) {
        MediaEntity mediaEntity = new MediaEntity();
        mediaEntity.setCover(videoMessage.getCoverImage());
        mediaEntity.setUrl(videoMessage.getLink());
        mediaEntity.setUid(videoMessage.getVideoId());
        boolean locked = true;
        // Only a lock value of exactly 1 marks the video as locked.
        if (videoMessage.getLocked() != 1) {
            locked = false;
        }
        mediaEntity.setLocked(locked);
        mediaEntity.setDiamonds(videoMessage.getLockedDiamonds());
        // The media JSON goes in as content; buildMessageBase then moves it to extend and replaces
        // content with [Video].
        return saveMessageRecord(targetId, createMessageWithName(14, JsonUtils.toJson(mediaEntity), messageId), 0, false);
    }

    public static ChatRecord receiveCallStatusMessage(String messageId, String targetId, String duration, int status) {
        MessageBase messageBase = createMessageWithName(18, duration, messageId);
        messageBase.setEvent(status + "");
        return saveMessageRecord(targetId, messageBase, 0, false);
    }

    public static void sendCallStatus(String targetId, String duration, int status, boolean isSender) {
        MessageBase messageBase = createMessage(18, duration);
        messageBase.setContent(duration);
        messageBase.setEvent(status + "");
        // A sender's call status is stored as the user's own record and sent unless the status is
        // 4. Otherwise the status is stored as a received record and not sent.
        boolean send = false;
        if (isSender) {
            if (status != 4) {
                send = true;
            }
            saveMessage(targetId, messageBase, send);
            return;
        }
        saveMessageRecord(targetId, messageBase, 0, false);
    }

    public static void sendCallStatusNotice(String targetId, String duration, int status) {
        MessageBase messageBase = createMessage(18, duration);
        messageBase.setContent(duration);
        messageBase.setEvent(status + "");
        // Stored like a received record, yet sent as well because send is true.
        saveMessageRecord(targetId, messageBase, 0, true);
    }

    public static void sendCallTips(String targetId, String content, boolean isCall) {
        MessageBase messageBase = createMessage(10, content);
        // A non-empty event makes sendMessage flag the tips message as a video call status; null
        // leaves that flag false.
        messageBase.setEvent(isCall ? "isCall" : null);
        sendMessage(targetId, messageBase);
    }

    public static ChatRecord sendVideoMessage(String targetId, MediaEntity mediaEntity) {
        return saveMessage(targetId, createMessage(14, JsonUtils.toJson(mediaEntity)), true);
    }

    public static void sendGetGiftMessage(String targetId, Gifts gifts) {
        // Sent directly as a GetGiftMessage stamped with the current time; nothing is stored.
        GetGiftMessage getGiftMessage = new GetGiftMessage();
        getGiftMessage.setGiftId(gifts.getUid());
        getGiftMessage.setGiftName(gifts.getName());
        getGiftMessage.setImageUrl(gifts.getIcon());
        getGiftMessage.setDiamonds(gifts.getDiamonds());
        getGiftMessage.setSendTime(String.valueOf(new Date().getTime()));
        LiveKit.sendPrivateMessage(targetId, getGiftMessage);
    }

    public static void saveReadTextRecord(String content, String targetId) {
        // Stored as the user's own record but with send state 0 and read state 1, and never sent.
        ChatRecord chatRecord = buildChatRecord(targetId, createMessage(1, content), 1);
        chatRecord.setSendState(0);
        chatRecord.setReadState(1);
        ChatRecordDao.getInstance().save(chatRecord);
    }

    public static void resendImageMessage(String targetId, String content, String image, long time) {
        // A type 2 message takes its image from the content argument, so the image goes there.
        sendMessage(targetId, createMessageWithUser(2, image, time, image));
    }

    public static void resendMessage(String targetId, int type, String content, long time) {
        // Rebuilds the message with its original time, so its id and time match the first attempt;
        // nothing is stored again.
        sendMessage(targetId, createMessageAt(type, content, time));
    }

    public static ChatRecord saveMessage(String targetId, MessageBase messageBase, boolean send) {
        // chatType 1 marks the record as the user's own.
        return saveMessageRecord(targetId, messageBase, 1, send);
    }

    /**
     * The static synchronized modifier and the inner block lock the same class monitor, so the
     * check, the save and the send happen as one step per call across threads.
     */
    public static synchronized ChatRecord saveMessageRecord(String targetId, MessageBase messageBase, int chatType, boolean send) {
        ChatRecord chatRecord;
        synchronized (MessageController.class) {
            // Only received records (chatType 0) are checked for duplicates, using the id
            // targetId_time; a match returns null without saving.
            if (chatType == 0 && ChatRecordDao.getInstance().queryByMessageId(targetId + "_" + messageBase.getTime()) != null) {
                return null;
            }
            chatRecord = buildChatRecord(targetId, messageBase, chatType);
            ChatRecordDao.getInstance().save(chatRecord);
            if (send) {
                // Text containing a long run of digits is stored but not sent
                if (messageBase.getType() == 1 && Pattern.compile("[0-9]{8,}").matcher(messageBase.getContent().replace(" ", "")).find()) {
                    chatRecord.setSendState(0);
                    ChatRecordDao.getInstance().update(chatRecord);
                } else {
                    sendMessage(targetId, messageBase);
                }
            }
        }
        return chatRecord;
    }

    public static ChatRecord buildChatRecord(String targetId, MessageBase messageBase, int chatType) {
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setLtime(messageBase.getTime());
        LogUtils.log("getMessageRecord", messageBase.toString());
        chatRecord.setMessageID(messageBase.getMessageID());
        chatRecord.setUid(targetId);
        chatRecord.setMessage(messageBase.getContent());
        chatRecord.setChatType(chatType);
        // chatType 1 (own) starts as read with send state 2; any other chatType starts unread with
        // send state 0.
        if (chatType == 1) {
            chatRecord.setReadState(1);
            chatRecord.setSendState(2);
        } else {
            chatRecord.setReadState(0);
            chatRecord.setSendState(0);
        }
        // Per type: 2 stores the image as the message text, 8 and 14 store the type plus the image
        // or extend in extra, and 10 stores the type only. Types 16 and 18 end at the shared step
        // below, and any other type keeps no extra.
        if (messageBase.getType() != 2) {
            if (messageBase.getType() == 8) {
                ExtraEntity extraEntity = new ExtraEntity(messageBase.getType(), messageBase.getImage());
                chatRecord.setExtra(JsonUtils.toJson(extraEntity));
            } else if (messageBase.getType() != 14) {
                if (messageBase.getType() != 10) {
                    if (messageBase.getType() == 16) {
                        chatRecord.setExtra(JsonUtils.toJson(new ExtraEntity(messageBase.getType())));
                        chatRecord.setReadState(1);
                        chatRecord.setSendState(0);
                    } else if (messageBase.getType() != 18) {
                        return chatRecord;
                    }
                    // For 16 and 18 the extra that remains is the type plus the event, and event 4
                    // marks the record read with send state 0.
                    chatRecord.setMessage(messageBase.getContent());
                    String event = messageBase.getEvent();
                    if ("4".equals(event)) {
                        chatRecord.setReadState(1);
                        chatRecord.setSendState(0);
                    }
                    ExtraEntity extraEntity = new ExtraEntity(messageBase.getType(), event);
                    chatRecord.setExtra(JsonUtils.toJson(extraEntity));
                } else {
                    chatRecord.setExtra(JsonUtils.toJson(new ExtraEntity(messageBase.getType())));
                }
            } else {
                ExtraEntity extraEntity = new ExtraEntity(messageBase.getType(), messageBase.getExtend());
                chatRecord.setExtra(JsonUtils.toJson(extraEntity));
            }
        } else {
            ExtraEntity extraEntity = new ExtraEntity(messageBase.getType(), messageBase.getImage());
            chatRecord.setMessage(messageBase.getImage());
            chatRecord.setExtra(JsonUtils.toJson(extraEntity));
        }
        return chatRecord;
    }

    public static MessageBase createMessage(int type, String content) {
        return createMessageAt(type, content, new Date().getTime());
    }

    public static MessageBase createMessageWithName(int type, String content, String messageId) {
        return createMessageWithId(type, content, messageId, "");
    }

    private static MessageBase createMessageWithId(int type, String content, String messageId, String image) {
        try {
            // The time comes from the digits after the last underscore of messageId. If they are
            // not a number, the current time is used instead, so u7_12345 gives 12345 and u7_abc
            // gives the current time.
            return buildMessageBase(type, messageId, content, Long.parseLong(messageId.substring(messageId.lastIndexOf("_") + 1)), image);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return buildMessageBase(type, messageId, content, new Date().getTime(), image);
        }
    }

    public static MessageBase buildMessageBase(int type, String messageId, String content, long time, String image) {
        MessageBase messageBase = new MessageBase(messageId, content, time);
        messageBase.setType(type);
        // Type 2 copies content into image. Type 8 sets the given image, event gift and request
        // -3. Type 14 sets event video, keeps the original content in extend and shows [Video] as
        // content. Other types stay as constructed.
        if (type != 2) {
            if (type == 8) {
                messageBase.setImage(image);
                messageBase.setEvent("gift");
                messageBase.setRequest("-3");
            } else if (type == 14) {
                messageBase.setEvent("video");
                messageBase.setContent("[Video]");
                messageBase.setExtend(content);
            }
            return messageBase;
        }
        messageBase.setImage(content);
        return messageBase;
    }

    public static MessageBase createMessageWithUser(int type, String content, Long time, String image) {
        // The id joins the user id stored under my_userid with the time, the same form that
        // createMessageWithId parses back.
        return buildMessageBase(type, SpUtils2.getInstance().getString("my_userid") + "_" + time, content, time, image);
    }

    public static MessageBase createMessageAt(int type, String content, long time) {
        return createMessageWithUser(type, content, time, "");
    }

    public static MessageBase createGiftMessage(String content, String image, long time) {
        return createMessageWithUser(8, content, time, image);
    }

    public static MessageBase createGiftMessageWithExtend(String content, String image, long time, int giftId) {
        MessageBase messageBase = createMessageWithUser(8, content, time, image);
        // extend carries the gift id as text, and sendMessage parses it back to an int.
        messageBase.setExtend(String.valueOf(giftId));
        return messageBase;
    }

    public static MessageBase buildGiftMessage(String content, String image, String messageId) {
        MessageBase messageBase = createMessageWithName(8, content, messageId);
        messageBase.setImage(image);
        return messageBase;
    }

    public static MessageBase createGiftNotice(int i, long time) {
        // Uses the fixed id -1, which the gift case of sendMessage does not send, and request -1
        // instead of the -3 set on ordinary gifts.
        MessageBase messageBase = new MessageBase("-1", String.valueOf(i), time);
        messageBase.setEvent("gift");
        messageBase.setRequest("-1");
        return messageBase;
    }

    public static void sendMessage(String targetId, MessageBase messageBase) {
        messageBase.setIsRongCloud("have");
        LogUtils.log("sendMsg", JsonUtils.toJson(new Message(messageBase)));
        // Each type maps to its own outgoing class and types without a case are ignored; text and
        // image messages carry the time as their extra.
        switch (messageBase.getType()) {
            case 1:
                TextMessage textMessage = TextMessage.obtain(messageBase.getContent());
                textMessage.setUserInfo(LiveKit.getCurrentUser());
                textMessage.setExtra(String.valueOf(messageBase.getTime()));
                LiveKit.sendPrivateMessage(targetId, textMessage);
                return;
            case 2:
                ImageMessage imageMessage = new ImageMessage();
                imageMessage.setMediaUrl(Uri.parse(messageBase.getImage()));
                imageMessage.setUserInfo(LiveKit.getCurrentUser());
                imageMessage.setExtra(String.valueOf(messageBase.getTime()));
                LiveKit.sendPrivateMessage(targetId, imageMessage);
                return;
            case 8:
                // Gift messages with the id -1 are not sent.
                if (!messageBase.getMessageID().equals("-1")) {
                    GiftMessage giftMessage = new GiftMessage();
                    giftMessage.setContent(messageBase.getContent());
                    giftMessage.setImageUrl(messageBase.getImage());
                    if (messageBase.getExtend() != null) {
                        // When present, extend must hold an integer, or parseInt throws.
                        giftMessage.setGiftId(Integer.parseInt(messageBase.getExtend()));
                    }
                    giftMessage.setUserInfo(LiveKit.getCurrentUser());
                    giftMessage.setSendTime(String.valueOf(messageBase.getTime()));
                    LiveKit.sendPrivateMessage(targetId, giftMessage);
                    return;
                }
                return;
            case 10:
                TipsMessage tipsMessage = new TipsMessage();
                tipsMessage.setSendTime(String.valueOf(messageBase.getTime()));
                tipsMessage.setContent(messageBase.getContent());
                tipsMessage.setSendVideoCallStatus(!TextUtils.isEmpty(messageBase.getEvent()));
                LiveKit.sendPrivateMessage(targetId, tipsMessage);
                return;
            case 14:
                MediaEntity mediaEntity = JsonUtils.fromJson(messageBase.getExtend(), MediaEntity.class);
                // If fromJson gives null for extend, nothing is sent.
                if (!(mediaEntity == null)) {
                    VideoMessage videoMessage = new VideoMessage();
                    videoMessage.setContent("[Video]");
                    videoMessage.setUserInfo(LiveKit.getCurrentUser());
                    videoMessage.setCoverImage(mediaEntity.getCover());
                    videoMessage.setLink(mediaEntity.getUrl());
                    videoMessage.setVideoId(mediaEntity.getUid());
                    videoMessage.setSendTime(String.valueOf(messageBase.getTime()));
                    videoMessage.setLocked(mediaEntity.isLocked() ? 1 : 0);
                    videoMessage.setLockedDiamonds(mediaEntity.getDiamonds());
                    LiveKit.sendPrivateMessage(targetId, videoMessage);
                    return;
                }
                return;
            case 16:
                GameMessage gameMessage = new GameMessage();
                gameMessage.setSendTime(String.valueOf(messageBase.getTime()));
                gameMessage.setContent(messageBase.getContent());
                LiveKit.sendPrivateMessage(targetId, gameMessage);
                return;
            case 18:
                CallStatusMessage callStatusMessage = new CallStatusMessage();
                callStatusMessage.setDuration(messageBase.getContent());
                // event must be a numeric string; the call status methods set it from an int.
                callStatusMessage.setCallStatus(Integer.parseInt(messageBase.getEvent()));
                callStatusMessage.setSendTime(String.valueOf(messageBase.getTime()));
                callStatusMessage.setUserInfo(LiveKit.getCurrentUser());
                LiveKit.sendPrivateMessage(targetId, callStatusMessage);
                return;
            default:
                return;
        }
    }
}
