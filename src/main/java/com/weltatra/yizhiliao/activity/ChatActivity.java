/*
 * Runs a one-to-one chat screen with the user whose uid arrives in the intent extra "intend_data",
 * on top of the shared behaviour inherited from MessageChatActivity. History is paged from
 * ChatRecordDao into the chatRecords list, which the RecyclerView adapter shares. New records
 * arrive three ways: the broadcast receiver, LiveKit events on mainHandler, and records returned
 * by MessageController when sending. Network callbacks and the image upload task never touch views
 * directly; they post numbered messages to mainHandler, and handleMessage acts on them on the main
 * thread. The isActive flag, set in initViews and cleared in onDestroy, stops late callbacks from
 * updating a finished screen.
 */
package com.weltatra.yizhiliao.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.ChatRecordAdapter;
import com.weltatra.yizhiliao.adapter.QuickReplyAdapter;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.dialog.ActionSheetDialog;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.entity.ExtraEntity;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.entity.MessageBase;
import com.weltatra.yizhiliao.entity.Page;
import com.weltatra.yizhiliao.entity.SimpleBroadcaster;
import com.weltatra.yizhiliao.model.TakePhotosManager;
import com.weltatra.yizhiliao.model.gift.GiftManager;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.server.connection.ServerConnector;
import com.weltatra.yizhiliao.utils.BitmapUtils;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.weltatra.yizhiliao.view.ShapeTextView;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;
import com.weltatra.yizhiliao.view.SwipyRefreshLayoutDirection;
import com.photoview.ImagePagerActivity;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChatActivity extends MessageChatActivity {

    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.txt_nickname)
    TextView txt_nickname;
    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipyRefreshLayout)
    SwipyRefreshLayout swipyRefreshLayout;
    @BindView(R.id.img_user)
    ImageView img_user;
    @BindView(R.id.videoChatBtn)
    ImageView videoChatBtn;
    @BindView(R.id.giftBtn)
    ImageView giftBtn;
    @BindView(R.id.chargeBtn)
    ImageView chargeBtn;
    @BindView(R.id.img_package)
    ImageView img_package;
    @BindView(R.id.et_sendmessage)
    EditText etSendmessage;
    @BindView(R.id.sendBtn)
    ImageView sendBtn;
    @BindView(R.id.recharge_problem)
    LinearLayout recharge_problem;
    @BindView(R.id.rv_chat_quick_reply)
    RecyclerView rv_chat_quick_reply;
    @BindView(R.id.tv_quick)
    ShapeTextView tvQuick;

    /**
     * Filled by setupQuickReplies from a string array chosen by the logged-in user's auth value.
     * sendTextMessage reads it by selectedQuickReply when the input box is blank.
     */
    String[] quickReplies;
    private String nickname;
    private ChatRecordAdapter chatAdapter;
    private MessageReceiver messageReceiver;

    // 礼物
    @BindView(R.id.giftWrapLayout)
    LinearLayout giftWrapLayout;
    @BindView(R.id.toolbox_pagers_face)
    ViewPager toolbox_pagers_face;
    @BindView(R.id.face_dots_container)
    LinearLayout face_dots_container;
    @BindView(R.id.banlanceTv)
    TextView banlanceTv;
    @BindView(R.id.chargeTv)
    TextView giftChargeTv;
    @BindView(R.id.giftbottomLayout)
    RelativeLayout giftbottomLayout;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    /**
     * Set in onPause and checked in onResume, so history is reloaded only when returning from a
     * pause and not on the first resume.
     */
    private boolean isPaused;
    private TakePhotosManager photoManager;
    private boolean isAnchor;
    /**
     * Index into quickReplies of the last tapped quick reply; -1 means none has been tapped, and
     * sendTextMessage then sends nothing when the input is empty.
     */
    private int selectedQuickReply = -1;
    /**
     * The same list instance is handed to ChatRecordAdapter, so every add, clear or remove here
     * must be followed by an adapter notify to keep the screen in step. Index 0 holds the oldest
     * loaded record.
     */
    private List<ChatRecord> chatRecords = new ArrayList<>();
    private GiftManager giftManager;
    /**
     * True from initViews until onDestroy. Async paths check it (history load, gift list, delayed
     * receiver registration, send-state updates) so they do nothing once the screen is torn down.
     */
    public boolean isActive = false;
    /**
     * The chat partner's uid, read from the intent in initViews; it starts empty so the string
     * comparisons in the click and send paths do not throw before then.
     */
    private String targetUid = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 重新加载历史记录
     */
    private void reloadHistory() {
        // Clearing the list first makes the 9900001 handler take its first-load branch, so it
        // fetches the latest ten records and marks the conversation read, rather than paging older
        // ones.
        if (isActive) {
            chatRecords.clear();
            mainHandler.sendEmptyMessage(9900001);
        }
    }

    /**
     * 初始化聊天列表
     */
    private void initChatList() {
        // The adapter gets the live chatRecords list rather than a copy, which is why the rest of
        // the class mutates chatRecords and then just calls notifyDataSetChanged.
        chatAdapter = new ChatRecordAdapter(getApplicationContext(), chatRecords);
        swipeTarget.setAdapter(chatAdapter);
        chatAdapter.setOnItemClickListener(new ChatRecordAdapter.ItemClickListener() {
            @Override
            public void onImageClick(int position) {
                openImageViewer(position);
            }

            @Override
            public void onResendClick(int position) {
                // Marks the record with send state 2 before resending; a later send_message_OUT
                // broadcast with a matching msgid overwrites this state in MessageReceiver.
                chatRecords.get(position).setSendState(2);
                // Takes the numeric part after the last underscore of the message ID and passes it
                // to the resend calls. For an ID "abc_42" this gives 42; an ID without an
                // underscore parses the whole string.
                long pos = Long.parseLong(chatRecords.get(position).getMessageID().substring(chatRecords.get(position).getMessageID().lastIndexOf("_") + 1));
                // The message type is in the record's extra (none for text), with a gift's icon; a
                // shown image may still hold its local path, the stored record has the uploaded URL.
                ExtraEntity extra = JsonUtils.fromJson(chatRecords.get(position).getExtra(), ExtraEntity.class);
                // A record whose extra does not parse counts as type 1, which falls through to the
                // plain resend branch below.
                int type = extra == null ? 1 : extra.getMessageType();
                if (type == 2) {
                    // Image resends look the record up again in ChatRecordDao by message ID and
                    // send that stored message text, not the one held in the list.
                    MessageController.resendImageMessage(targetUid, getString(R.string.receive_image_upgrade), ChatRecordDao.getInstance().queryByMessageId(chatRecords.get(position).getMessageID()).getMessage(), pos);
                } else if (type == 8) {
                    MessageController.sendMessage(targetUid, MessageController.createGiftMessage(chatRecords.get(position).getMessage(), extra.getExtra(), pos));
                } else {
                    // For type 14 the payload resent is the extra's own extra string; every other
                    // remaining type resends the record's message text.
                    MessageController.resendMessage(targetUid, type, type == 14 ? extra.getExtra() : chatRecords.get(position).getMessage(), pos);
                }
            }

            @Override
            public void onVideoClick(int position) {
                LogUtils.log("videoClick", chatRecords.get(position).getExtra());
                ExtraEntity extraEntity = JsonUtils.fromJson(chatRecords.get(position).getExtra(), ExtraEntity.class);
                if (extraEntity == null) {
                    return;
                }
                LogUtils.log("videoClick", chatRecords.get(position).toString());
                MediaEntity mediaEntity = JsonUtils.fromJson(extraEntity.getExtra(), MediaEntity.class);
                if (mediaEntity == null) {
                    return;
                }
                // A record with chat type 1 or media that is not locked plays at once; otherwise
                // the server is asked about the unlock first, and the answer comes back through
                // handleMessage as 80001 or 80002.
                if (chatRecords.get(position).getChatType() == 1 || !mediaEntity.isLocked()) {
                    openVideoPlayer(mediaEntity.getUrl(), mediaEntity.getCover());
                } else {
                    requestVideoUnlock(mediaEntity);
                }
            }

            @Override
            public void onVideoChatClick(int position) {
                closeIMEWithoutFocus(etSendmessage);
                startChat(ChatActivity.this);
            }
        });
    }

    /**
     * 注册消息接收器
     */
    private void registerMessageReceiver() {
        // Listens for two app broadcasts: "receive_message" pulls unread records from the
        // database, and "send_message_OUT" updates the send state of one of this chat's records.
        // It is unregistered in onDestroy.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_message");
        filter.addAction("send_message_OUT");
        registerReceiver(messageReceiver, filter);
    }

    /**
     * 设置输入框监听器
     */
    private void setupInputListeners() {
        // When the input box gains focus, the list scrolls to the newest record so the last
        // message stays visible above the keyboard; an empty list is skipped to avoid scrolling to
        // position -1.
        etSendmessage.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (chatRecords.size() > 0) {
                    swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
                }
            }
        });

        etSendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_chat_quick_reply.setVisibility(View.GONE);
            }
        });

        etSendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty input shows the quick-reply button and hides send; any text swaps them and
                // closes the quick-reply list, so exactly one of the two buttons is visible at a
                // time.
                if (TextUtils.isEmpty(charSequence)) {
                    tvQuick.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.GONE);
                } else {
                    tvQuick.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                    rv_chat_quick_reply.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 设置礼物管理器
     */
    private void setupGiftManager() {
        // A tap on a gift cell is passed to the inherited sendGift; its outcome returns through
        // handleMessage as 30304.
        giftManager.setiGridViewClickListener(gifts -> sendGift(gifts));
    }

    /**
     * 设置快速回复
     */
    private void setupQuickReplies() {
        if (MyApplication.getBroadcaster() != null) {
            // An auth value of 2 selects the anchor reply set; any other auth value selects the
            // user reply set. The same auth value sets isAnchor in loadUserInfo.
            if (MyApplication.getBroadcaster().getAuth() == 2) {
                quickReplies = getResources().getStringArray(R.array.quick_replay_anchor);
            } else {
                quickReplies = getResources().getStringArray(R.array.quick_replay_user);
            }
        }
        List<Page> pages = new ArrayList<>();
        for (int i = 0; i < quickReplies.length; i++) {
            Page page = new Page();
            page.setSelect(false);
            page.setText(quickReplies[i]);
            pages.add(page);
        }
        rv_chat_quick_reply.setVisibility(View.GONE);
        rv_chat_quick_reply.setLayoutManager(new LinearLayoutManager(this));
        QuickReplyAdapter adapter = new QuickReplyAdapter(pages, this);
        rv_chat_quick_reply.setAdapter(adapter);
        // Tapping a reply stores its index and calls sendTextMessage directly, which sends that
        // reply only while the input box is blank, then hides the list.
        adapter.setOnItemClickListener(position -> {
            adapter.notifyDataSetChanged();
            selectedQuickReply = position;
            sendTextMessage();
            rv_chat_quick_reply.setVisibility(View.GONE);
        });
        tvQuick.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.GONE);
        // Opens the reply list and hides the keyboard; the list is hidden again by typing, tapping
        // the input box, tapping a reply, or lifting a finger on the chat list.
        tvQuick.setOnClickListener(v -> {
            rv_chat_quick_reply.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            closeIMEWithoutFocus(etSendmessage);
        });
    }

    /**
     * 更新机器人消息状态
     */
    private void updateRobotMessage() {
        if (chatRecords.size() == 0) {
            return;
        }
        ChatRecord record = chatRecords.get(chatRecords.size() - 1);
        String extra = record.getExtra();
        if (extra != null && extra.equals("tag_chat_robot")) {
            record.setMessage(record.getMessage());
        }
    }


    /**
     * 加载新消息
     */
    private void loadNewMessages() {
        // Each unread record is set to read state 1 and written back through the DAO before it is
        // appended, so the next call does not return it again. The DAO call is assumed to return
        // records oldest first, because they are appended in the order given.
        List<ChatRecord> recordList = ChatRecordDao.getInstance().getUnreadRecords(targetUid);
        if (recordList != null && recordList.size() > 0) {
            for (ChatRecord record : recordList) {
                record.setReadState(1);
                ChatRecordDao.getInstance().update(record);
                chatRecords.add(record);
            }
            chatAdapter.notifyDataSetChanged();
        }
        // The scroll runs even when no new records came in, so a broadcast or LiveKit event always
        // brings the newest message into view.
        try {
            if (chatRecords.size() != 0)
                swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage() {
        String message = "";
        // Typed text wins over a quick reply: input "  hi  " sends "hi"; blank input sends
        // quickReplies[selectedQuickReply], or returns early when no reply has been tapped.
        if (!TextUtils.isEmpty(etSendmessage.getText().toString().trim())){
            message = etSendmessage.getText().toString().trim();
        }else {
            if (selectedQuickReply == -1) {
                return;
            }
            message = quickReplies[selectedQuickReply];
        }
        if (TextUtils.isEmpty(message)) {
            showShortToast(getResources().getString(R.string.pleast_input));
            return;
        }
        // Sending needs a live RongIM connection; otherwise a reconnect is started and a network
        // error toast is shown, and the input text is left as typed.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (!isAnchor) {
                updateRobotMessage();
            }
            // Only a result of 0 from checkCameraAndStoragePermissions, or one of the uids 10000,
            // 10001 and 10002, lets the message go out. A result of 29 shows the unlock dialog,
            // and any other result sends nothing, yet the input is still cleared below.
            int sendType = checkCameraAndStoragePermissions();
            if (sendType == 0 || targetUid.equals("10000") || targetUid.equals("10001") || targetUid.equals("10002")) {
                if (!targetUid.equals("10000") && !targetUid.equals("10001") && !targetUid.equals("10002")) {
                    // The per-user counter in SpUtils2 is raised to at least the DAO's
                    // sent-message count before adding one. For example, stored 3 and DAO count 5
                    // gives 5, then 6 is saved; stored 7 and DAO count 5 saves 8.
                    int sendCount = SpUtils2.getInstance().getInt("send_msg_count" + MyApplication.getBroadcaster().getUid());
                    int count = ChatRecordDao.getInstance().getSentMessageCount();
                    if (sendCount < count) {
                        sendCount = count;
                    }
                    sendCount++;
                    SpUtils2.getInstance().putInt("send_msg_count" + MyApplication.getBroadcaster().getUid(), sendCount);
                }
                // MessageController.sendTextMessage returns the new record, which is appended at
                // once, before the send result comes back as a send_message_OUT broadcast.
                onChatRecordReceived(MessageController.sendTextMessage(targetUid, message));
                clearInput();
            } else if (sendType == 29) {
                showUnlockDialog(getString(R.string.unlock_more_features));
            }
            etSendmessage.setText("");

        } else {
            ServerConnector.getInstance().reconnect();
            showShortToast(getString(R.string.request_net_err));
        }
    }

    /**
     * 显示图片选择器
     */
    private void showImagePicker() {
        ActionSheetDialog sheet = new ActionSheetDialog(ChatActivity.this);
        sheet.builder();
        sheet.setCancelable(false);
        sheet.setCanceledOnTouchOutside(true);
        sheet.addSheetItem(getString(R.string.camera), ActionSheetDialog.ItemColor.Black,
                R.mipmap.icon_camera, i -> {
                    // Both choices save under the name "sendimg.png", and the picked image comes
                    // back through onActivityResult, where it is sent as an image message.
                    photoManager.initImageName("sendimg.png");
                    photoManager.takePhotoEvent(null);
                });
        sheet.addSheetItem(getString(R.string.Gallery), ActionSheetDialog.ItemColor.Black,
                R.mipmap.icon_gallery, position -> {
                    photoManager.initImageName("sendimg.png");
                    photoManager.openGalleryEvent(null);
                });
        sheet.show();
    }


    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Reads the logged-in user's deposit into the inherited deposit field and turns isAnchor
        // on for auth 2. It never turns isAnchor off again.
        if (MyApplication.getBroadcaster() != null) {
            deposit = MyApplication.getBroadcaster().getDeposit();
            if (MyApplication.getBroadcaster().getAuth() == 2) {
                isAnchor = true;
            }
        }
    }

    /**
     * 清空输入框
     */
    public void clearInput() {
        if (etSendmessage != null && !isFinishing()) {
            etSendmessage.setText("");
        }
    }

    @OnClick(2131296939)
    public void backPressEvent() {
        finish();
    }

    /**
     * A single handler for every bound click; the switch below matches on R.id values, and ids
     * with no case fall to default and do nothing.
     */
    @OnClick({2131296843, 2131296842, 2131296502, 2131297036, 2131296845, 2131296940, 2131296530, 2131296417,
            2131296536, 2131296593, 2131297006, 2131296781})
    public void btnClickListener(View view) {
        switch (view.getId()) {
            case R.id.sendBtn:
                // 发送文字
                sendTextMessage();
                break;
            case R.id.videoChatBtn: {
                closeIMEWithoutFocus(etSendmessage);
                startChat(this);
            }
            break;
            case R.id.sendImgBtn: {
                rv_chat_quick_reply.setVisibility(View.GONE);
                closeIMEWithoutFocus(etSendmessage);
                // Since && binds tighter than ||, the picker opens when the user is valid (isValid
                // 1), is an anchor, is chatting with uid 10000, or is uid 10000 themself; everyone
                // else gets the unlock dialog.
                if (MyApplication.getBroadcaster() != null
                        && MyApplication.getBroadcaster().getIsValid() == 1 || isAnchor || targetUid.equals("10000")
                        || MyApplication.getBroadcaster().getUid().equals("10000")) {
                    showImagePicker();
                } else {
                    showUnlockDialog(getString(R.string.unlock_more_features));
                }
            }
            break;
            case R.id.sendVideoBtn: {
                closeIMEWithoutFocus(etSendmessage);
                // Same rule as for images except that the partner's uid is not checked. The chosen
                // video returns as request code 901 in onActivityResult.
                if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getIsValid() == 1 ||
                        isAnchor || MyApplication.getBroadcaster().getUid().equals("10000")) {
                    Intent intent = new Intent(this, SelectVideoActivity.class);
                    startActivityForResult(intent, 901);
                } else {
                    showUnlockDialog(getString(R.string.unlock_more_features));
                }
            }
            break;
            case R.id.top_bar_rightImg:
                rv_chat_quick_reply.setVisibility(View.GONE);
                showMoreMenu(this);
                break;
            case R.id.giftBtn: {
                rv_chat_quick_reply.setVisibility(View.GONE);
                closeIMEWithoutFocus(etSendmessage);
                giftbottomLayout.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.giftbottomLayout: {
                giftbottomLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.chargeBtn: {
                closeIMEWithoutFocus(etSendmessage);
                startRecharge(this, targetUid);
            }
            break;
            case R.id.img_user:
            case R.id.txt_nickname: {
                // The uids 9999 and 10000 have no profile to open, so tapping the avatar or name
                // does nothing for them.
                if (targetUid.equals("9999") || targetUid.equals("10000")) return;
                Intent intent = new Intent(this, MemberInfoActivity.class);
                intent.putExtra("intend_data", targetUid);
                startActivity(intent);
            }
            break;
            case R.id.recharge_problem: {
                startActivity(new Intent(this, RechargeProblemActivity.class));
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or video pick sends nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Builds the file path by joining photoManager's image path and image name with a
            // slash, then sends it as an image message.
            case 100: {
                String imagePath = photoManager.getImagePath();
                String imageName = photoManager.getImageName();
                sendImageMessage(imagePath + "/" + imageName);
            }
            break;
            case 200: {
                // Turns the returned content URI into a file path through photoManager before
                // sending; this branch reads data, which therefore must be non-null here.
                Uri uri = data.getData();
                String filePath = photoManager.getFilePath(uri);
                sendImageMessage(filePath);
            }
            break;
            case 901: {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // SelectVideoActivity returns the chosen media in the extras under "video"; a
                    // missing bundle or entry sends nothing.
                    MediaEntity mediaEntity = (MediaEntity) extras.get("video");
                    if (mediaEntity != null) {
                        sendVideoMessage(mediaEntity);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up in reverse of setup: clears the current-chat uid, unregisters the receiver if
        // the delayed registration ran, detaches mainHandler from LiveKit, releases the gift
        // manager, and marks the screen inactive for late callbacks.
        TimeUtils.currentChatUid = "";
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        LiveKit.removeEventHandler(mainHandler);
        giftManager.release();
        isActive = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing currentChatUid while paused means the shared TimeUtils field names this chat
        // only while it is in the foreground.
        TimeUtils.currentChatUid = "";
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes this chat's uid as the one currently open, then reloads history if the screen
        // is coming back from a pause.
        TimeUtils.currentChatUid = targetUid;
        if (isPaused) {
            isPaused = false;
            reloadHistory();
        }
    }

    @Override
    protected void initData() {
        // Only a pull from the top loads more; it posts 9900001, which pages older records in
        // front of the list because chatRecords is not empty at that point.
        swipyRefreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                mainHandler.sendEmptyMessage(9900001);
            }
        });
        giftChargeTv.setOnClickListener(view -> startRecharge(this, targetUid));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        setupStatusBar();
        // The partner's uid and nickname come from the intent; the nickname may be replaced by the
        // special-uid titles below, the cache, or onBroadcasterLoaded.
        targetUid = getIntent().getStringExtra("intend_data");
        nickname = getIntent().getStringExtra("nickname");
        txt_nickname.setText(nickname);
        GlideUtils.loadGif(R.mipmap.chat_rechange_gif, chargeBtn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        swipeTarget.setLayoutManager(layoutManager);
        // Returning false leaves the touch to the RecyclerView, so scrolling still works while a
        // finger lift hides the quick replies and the keyboard.
        swipeTarget.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    rv_chat_quick_reply.setVisibility(View.GONE);
                    closeIMEWithoutFocus(etSendmessage);
                    break;
            }
            return false;
        });
        // Zeroes the gift panel's side margins in place; the layout params object is the view's
        // own, so no setLayoutParams call is made.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftWrapLayout.getLayoutParams();
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        giftManager = new GiftManager(this);
        giftManager.setLayoutResource(toolbox_pagers_face,
                face_dots_container, banlanceTv, giftChargeTv);
        isActive = true;
        initChatList();
        requestGifts(targetUid);
        // Receiver registration and user info load run 500 ms later, and only if the screen is
        // still active by then.
        new Handler().postDelayed(() -> {
            if (isActive) {
                registerMessageReceiver();
                loadUserInfo();
            }
        }, 500);
        setupInputListeners();
        // Uid 9999 gets the official-message title and icon with the input bar hidden; uids 10000
        // to 10002 get the assistant title, no video chat or gift buttons, and the
        // recharge-problem link; any other uid hides that link and takes its name and portrait
        // from the cache if a portrait is stored.
        if (targetUid.equals("9999")) {
            nickname = getString(R.string.official_message);
            txt_nickname.setText(nickname);
            img_user.setImageResource(R.mipmap.systemmsg_icon);
            bottomLayout.setVisibility(View.GONE);
        } else if (targetUid.equals("10000") || targetUid.equals("10001")
                || targetUid.equals("10002")) {
            nickname = getString(R.string.assistant);
            txt_nickname.setText(nickname);
            img_user.setImageResource(R.mipmap.cs_msg_icon);
            videoChatBtn.setVisibility(View.INVISIBLE);
            giftBtn.setVisibility(View.INVISIBLE);
            recharge_problem.setVisibility(View.VISIBLE);
        } else {
            recharge_problem.setVisibility(View.INVISIBLE);
            // Fills the header from the entry that onBroadcasterLoaded saved on an earlier visit,
            // so a name and avatar can show before the profile request answers.
            SimpleBroadcaster cached = BroadcasterCache.getInstance().get(targetUid);
            if (cached != null && cached.getPortrait() != null) {
                nickname = cached.getNickname();
                txt_nickname.setText(nickname);
                GlideUtils.loadImage(cached.getPortrait(), img_user);
            }
        }
        setupGiftManager();
        loadRequestTimes();
        photoManager = new TakePhotosManager(this, mainHandler);
        // Registers mainHandler for LiveKit events such as incoming messages (MESSAGE_PRIVATE). It is
        // removed again in onDestroy.
        LiveKit.addEventHandler(mainHandler);
        // The first history load runs here with an empty list, so it takes the first-load branch
        // in handleMessage. setupQuickReplies comes after loadRequestTimes and the LiveKit
        // registration.
        reloadHistory();
        setupQuickReplies();
        ServerConnector.getInstance().reconnect();
    }

    /**
     * Collects the message text of every type-2 record, in list order, as the image URL list for
     * the pager, and opens it at the tapped image.
     */
    private void openImageViewer(int position) {
        List<String> urls = new ArrayList<>();
        int imageCount = 0;
        int current = 0;

        for (ChatRecord record : chatRecords) {
            if (record.getExtra() != null) {
                ExtraEntity extra = JsonUtils.fromJson(record.getExtra(), ExtraEntity.class);

                if (extra != null && extra.getMessageType() == 2) {
                    urls.add(record.getMessage());

                    // Records are matched by equal message text, so when the same URL appears more
                    // than once the last match wins: images A, B, A with either A tapped open at
                    // index 2.
                    if (record.getMessage().equals(chatRecords.get(position).getMessage())) {
                        current = imageCount;
                    }
                    imageCount++;
                }
            }
        }

        String[] imageUrls = new String[imageCount];
        urls.toArray(imageUrls);

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", current);
        startActivity(intent);
    }

    /**
     * Inner class so it can reach chatRecords, the adapter and targetUid; broadcasts for other
     * uids are ignored.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.log("RecvMessageRecever——action", action);
            if (action.equals("receive_message")) {
                loadNewMessages();
            } else if (action.equals("send_message_OUT")) {
                String uid = intent.getStringExtra("uid");
                if (uid.equals(targetUid)) {
                    if (!isActive) {
                        return;
                    }
                    LogUtils.log("RecvMessageRecever", "消息发送成功");
                    // Walks from the newest record backwards, because a send result usually
                    // belongs to a recent message, and stops at the first record whose ID equals
                    // the broadcast's msgid.
                    for (int i = chatRecords.size() - 1; i >= 0; i--) {
                        if (intent.getStringExtra("msgid") != null) {
                            if (chatRecords.get(i).getMessageID() != null && chatRecords.get(i).getMessageID().equals(intent.getStringExtra("msgid"))) {
                                chatRecords.get(i).setSendState(intent.getIntExtra("state", 0));
                                break;
                            }
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                    if (chatRecords.size() != 0) {
                        swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * 发送图片消息
     *
     * @param imgUrl 本地照片地址
     */
    private void sendImageMessage(String imgUrl) {
        // Shows the image right away as a type-2 record holding the local path, then crops and
        // uploads it in the background. The message ID is passed along so the upload failure
        // handler can find and remove this record.
        MessageBase messageBase = MessageController.createMessage(2, imgUrl);
        onChatRecordReceived(MessageController.buildChatRecord(targetUid, messageBase, 1));
        new CropUploadTask(BitmapUtils.decodeFile(imgUrl), messageBase.getMessageID()).execute("");
    }

    @Override
    public void onBroadcasterUpdated(Broadcaster broadcaster) {
        if (broadcaster.getAuth() == 2) {
            isAnchor = true;
        }
        deposit = broadcaster.getDeposit();
        banlanceTv.setText(String.valueOf(deposit));
    }

    @Override
    public void onGiftsLoaded(List<Gifts> response) {
        // Gift data can arrive after the screen is gone, so it is dropped once isActive is false.
        if (!isActive) {
            return;
        }
        giftManager.setGiftsData(response);
        if (MyApplication.getBroadcaster() != null) {
            banlanceTv.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        }
    }

    @Override
    public void updateDepositText(String deposit) {
        this.banlanceTv.setText(deposit);
    }

    protected void showUnlockDialog(String tip) {
        // A destroyed activity cannot host the dialog, so the call returns without showing it.
        // Confirming opens AccountVipActivity with data "0", and cancelling does nothing.
        if (isDestroyed()) {
            return;
        }
        DialogUtils.showConfirmDialog(this, null, tip,
                (dialogInterface, i) -> startActivityWithData(AccountVipActivity.class, "0"),
                (dialogInterface, i) -> {
                });
    }

    /**
     * 购买视频
     *
     * @param mediaEntity 图片或视频
     */
    private void purchaseVideo(final MediaEntity mediaEntity) {
        // With a deposit below 5 the user is sent to AccountActivity with their total_inpour value
        // instead of paying; a deposit of 4 goes there, while 5 or more goes on to the payment
        // call.
        if (MyApplication.getBroadcaster() != null &&
                MyApplication.getBroadcaster().getDeposit() < 5) {
            Intent intent = new Intent(this, AccountActivity.class);
            intent.putExtra("total_inpour", MyApplication.getBroadcaster().getTotalInpour());
            startActivity(intent);
            return;
        }
        ApiClient.getInstance().payForMedia("video", String.valueOf(targetUid),
                String.valueOf(mediaEntity.getUid()), mediaEntity.getDiamonds(), new HttpCallback() {
                    @Override
                    public void onFailure(Map<String, ?> headers) {
                        mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                    }

                    @Override
                    public void onSuccess(String response) {
                        BaseResult baseResult = JsonUtils.fromJson(response, BaseResult.class);
                        // A result of 0 posts 80003, which opens the player and sends a tips
                        // message; a parsed failure posts 104 with the server's message; a reply
                        // that does not parse posts 104 with the network error text.
                        if (baseResult != null && baseResult.getResult() == 0) {
                            mainHandler.obtainMessage(80003, mediaEntity).sendToTarget();
                        } else if (baseResult != null) {
                            mainHandler.obtainMessage(104, baseResult.getMessage()).sendToTarget();
                        } else {
                            mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                        }
                    }
                });
    }

    /**
     * 发送视频
     *
     * @param mediaEntity 图片或视频
     */
    private void sendVideoMessage(final MediaEntity mediaEntity) {
        // MessageController sends the video and returns its record, which is appended and scrolled
        // to like any sent message.
        onChatRecordReceived(MessageController.sendVideoMessage(targetUid, mediaEntity));
    }

    @Override
    public void onBroadcasterLoaded(Broadcaster broadcaster) {
        if (broadcaster == null) {
            return;
        }
        if (!isActive) {
            return;
        }
        // The two visibility checks compare the logged-in user's auth with the inherited
        // broadcaster field; the nickname, badge and portrait below come from the parameter. Two
        // auth-2 users, or two users whose auth values are both 0 or 1, get no video chat button.
        if (MyApplication.getBroadcaster().getAuth() == 2 && this.broadcaster.getAuth() == 2) {
            // main is anchor, target is anchor
            videoChatBtn.setVisibility(View.INVISIBLE);
        }
        if ((MyApplication.getBroadcaster().getAuth() == 0 || MyApplication.getBroadcaster().getAuth() == 1)
                && (this.broadcaster.getAuth() == 1 || this.broadcaster.getAuth() == 0)) {
            videoChatBtn.setVisibility(View.INVISIBLE);
        }
        nickname = broadcaster.getNickname();
        txt_nickname.setText(nickname);

        // A valid user gets a badge picked by level: levels 1, 2 and 3 each have their own icon,
        // and any other level hides it, as does isValid other than 1.
        if (broadcaster.getIsValid() == 1) {
            img_package.setVisibility(View.VISIBLE);
            int level = broadcaster.getLevel();
            if (level == 1) {
                img_package.setImageResource(R.mipmap.icon_package01);
            }
            else if (level == 2) {
                img_package.setImageResource(R.mipmap.icon_package);
            }
            else if (level == 3) {
                img_package.setImageResource(R.mipmap.icon_package1);
            } else {
                img_package.setVisibility(View.GONE);
            }
        } else {
            img_package.setVisibility(View.GONE);
        }

        if (!isDestroyed()) {
            GlideUtils.loadImage(broadcaster.getPortrait(), img_user);
        }

        // Stores a SimpleBroadcaster copy so the next time this chat opens, initViews can fill the
        // header from BroadcasterCache before this callback arrives.
        BroadcasterCache.getInstance().save(new SimpleBroadcaster(broadcaster));
    }

    /**
     * 请求解锁
     *
     * @param mediaEntity 图片或视频
     */
    private void requestVideoUnlock(final MediaEntity mediaEntity) {
        LogUtils.log("视频解锁", "mid:" + mediaEntity.getUrl() + "|uid:" + targetUid);
        // The answer comes back on a network callback, so it only posts to mainHandler: 80001 when
        // the result is 0 (play at once), and 80002 for any other or unparsed result (offer to
        // buy). A failed request posts 104 with the network error text.
        ApiClient.getInstance().checkVideoUnlock(String.valueOf(mediaEntity.getUid()), targetUid, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                LogUtils.log("视频解锁", "错误");
                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.log("视频解锁", result);
                BaseResult baseResult = JsonUtils.fromJson(result, BaseResult.class);
                if (baseResult != null && baseResult.getResult() == 0) {
                    mainHandler.obtainMessage(80001, mediaEntity).sendToTarget();
                } else {
                    mainHandler.obtainMessage(80002, mediaEntity).sendToTarget();
                }
            }
        });
    }

    /**
     * 打开播放器
     *
     * @param videoUrl 视频url
     * @param pic      封面url
     */
    private void openVideoPlayer(String videoUrl, String pic) {
        // The player takes the video URL under "intend_data" and the cover under "thumbnail".
        Intent intent = new Intent(this, VideoViewPlayActivity.class);
        intent.putExtra("intend_data", videoUrl);
        intent.putExtra("thumbnail", pic);
        startActivity(intent);
    }

    @Override
    public void onChatRecordReceived(ChatRecord chatRecord) {
        chatRecords.add(chatRecord);
        chatAdapter.notifyDataSetChanged();
        if (chatRecords.size() != 0) {
            swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LiveKit.LOGIN_TokenIncorrect: {
                DialogUtils.showAlert(this, false, "", getString(R.string.unauthorized_access), (dialog, which) -> {
                    logout(this);
                    finish();
                });
            }
            break;
            case 40001: {
                showShortToast("Upload failed");
                // Recovers the message ID from the failed crop path, the text between the last
                // slash and the last underscore: ".../abc_crop.png" gives "abc". A missing path
                // falls back to "/0_", giving "0", and the matching record, if any, is removed
                // from the list.
                String localPath = msg.getData().getString("picpath", "/0_");
                LogUtils.log("af", "localPath" + localPath);
                String messageID = localPath.substring(localPath.lastIndexOf("/") + 1, localPath.lastIndexOf("_"));
                for (int i = chatRecords.size() - 1; i >= 0; i--) {
                    if (chatRecords.get(i).getMessageID().equals(messageID)) {
                        chatRecords.remove(i);
                        break;
                    }
                }
                if (isActive) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
            break;
            case 400: {
                Bundle bundle = msg.getData();
                String localPath = bundle.getString("picpath");
                // Sends only when the local path has both a slash and an underscore, the same
                // shape the failure handler parses, passing the uploaded path stored under
                // "aliyunpath".
                if (localPath != null && localPath.contains("/") && localPath.contains("_")) {
                    String aliyunPath = bundle.getString("aliyunpath");
                    MessageController.sendImageMessage(targetUid, localPath, aliyunPath, getString(R.string.receive_image_upgrade));
                }
            }
            break;
            case 104: {
                showToast((String) msg.obj);
            }
            break;
            case LiveKit.MESSAGE_PRIVATE: {
                io.rong.imlib.model.Message outerMessage = (io.rong.imlib.model.Message) msg.obj;
                // A RongIM target ID may or may not carry LiveKit's uid prefix, so both forms are
                // accepted before unread records are pulled.
                if (outerMessage.getTargetId().equals(LiveKit.getUidprefix() + targetUid) || outerMessage.getTargetId().equals(targetUid)) {
                    loadNewMessages();
                }
            }
            break;
            case 80001: {
                MediaEntity mediaEntity = (MediaEntity) msg.obj;
                openVideoPlayer(mediaEntity.getUrl(), mediaEntity.getCover());
            }
            break;
            case 80002: {
                final MediaEntity mediaEntity = (MediaEntity) msg.obj;
                DialogUtils.showConfirmDialog(this, getString(R.string.unlock_title), getString(R.string.unlock_text),
                        (dialogInterface, i) -> purchaseVideo(mediaEntity), (dialogInterface, i) -> {
                        });
            }
            break;
            case 80003: {
                DialogUtils.dismissLoading();
                MediaEntity mediaEntity = (MediaEntity) msg.obj;
                openVideoPlayer(mediaEntity.getUrl(), mediaEntity.getCover());
            }
            // Sits outside the braces but still inside case 80003, so the tips message is sent
            // only after a purchased video has been opened.
            MessageController.sendTipsMessage(targetUid, getString(R.string.telah_menbuka));
            break;
            case 30302:
                handleBroadcasterResponse((String) msg.obj);
                break;
            case 30303:
                handleBroadcasterInfo(this, (String) msg.obj);
                break;
            case 30304:
                handleSendGiftResult(this, msg);
                break;
            case 30305: {
                DialogUtils.dismissLoading();
                showShortToast(getString(R.string.the_signal_is_not_good));
            }
            break;
            case 9900001: {
                List<ChatRecord> tempList = new ArrayList<>();
                boolean isInit;
                // An empty list means a first load: the newest ten records are fetched and the
                // whole conversation is marked read. Otherwise the next ten records older than the
                // first record's ID are fetched for paging.
                if (chatRecords.size() == 0) {
                    List<ChatRecord> sysRecords = ChatRecordDao.getInstance().getLatestRecords(targetUid, 10L);
                    if (sysRecords != null && sysRecords.size() > 0) {
                        tempList.addAll(sysRecords);
                    }
                    // Shown now, so loadNewMessages must not take them as unread again.
                    ChatRecordDao.getInstance().markRead(targetUid);
                    isInit = true;
                } else {
                    List<ChatRecord> sysRecords = ChatRecordDao.getInstance().getRecordsBefore(targetUid, 10L, chatRecords.get(0).getId());
                    tempList.addAll(sysRecords);
                    isInit = false;
                }
                // The DAO work above still runs, but nothing touches the list or views once the
                // screen is inactive.
                if (!isActive) {
                    return;
                }
                if (tempList.size() > 0) {
                    // Sorts the fetched page by ascending ID before inserting it at index 0, so
                    // the list stays oldest first whatever order the DAO returns.
                    Collections.sort(tempList, (chatRecord, other) -> {
                        if (chatRecord.getId() > other.getId()) {
                            return 1;
                        }
                        return -1;
                    });
                    chatRecords.addAll(0, tempList);
                    chatAdapter.setData(chatRecords);
                    chatAdapter.notifyDataSetChanged();
                }
                if (swipyRefreshLayout != null && !isFinishing()) {
                    swipyRefreshLayout.setRefreshing(false);
                }
                // A first load scrolls to the newest record; a page of older records scrolls to
                // position 10, which after inserting ten records at the front is the record that
                // was on top before.
                if (chatRecords.size() > 0 && isInit) {
                    swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
                } else if (chatRecords.size() > 10) {
                    swipeTarget.smoothScrollToPosition(10);
                }
            }
            break;
            case 30306: {
                showRequestFailed();
            }
            break;
            default:
                break;
        }
    }

    //裁剪图片后并以异步线程上传
    class CropUploadTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * The decoded source bitmap and the file it is written to; the output name carries the
         * message ID so failure handling can match the path back to its record.
         */
        private Bitmap sourceBitmap;
        private String outputPath;

        private CropUploadTask(Bitmap sourceBitmap, String name) {
            this.sourceBitmap = sourceBitmap;
            // Builds TimeUtils.imageDir plus "/<messageID>_crop.png", the shape that the 40001
            // handler parses.
            this.outputPath = TimeUtils.imageDir + "/" + name + "_crop.png";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                return BitmapUtils.saveBitmap(sourceBitmap, outputPath, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception while saving yields null rather than false; onPostExecute treats both
            // the same.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            DialogUtils.dismissLoading();
            // Boolean.TRUE.equals treats null and false alike as failure, so a failed save shows a
            // toast, and only a saved file is handed to photoManager for upload.
            if (Boolean.TRUE.equals(bool)) {
                photoManager.getClipImageUpload(outputPath);
            } else {
                showShortToast("File read failed");
            }
        }
    }
}
