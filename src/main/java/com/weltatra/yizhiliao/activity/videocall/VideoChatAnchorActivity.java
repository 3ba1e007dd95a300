/*
 * Runs one side of a one-to-one paid video call: it joins an RTC channel, waits up to 15 seconds
 * for the peer, gets a join key from the server, times the call, renews the key on a schedule, and
 * finally ends or cancels the call on the server before closing. Network replies and some RTC
 * events are posted to mainHandler as numeric codes (20109, 20104, 10305 and others), and
 * handleCallMessage decodes them. callConnected splits the flow. Before it is set, a hang-up
 * cancels the call; after it, a hang-up ends the call and a summary screen may open. Gifting, a
 * turntable dialog and the deposit display share the same message path. Fields such as
 * callSeconds, joinRenewCount, connectedAt and the two video containers are inherited.
 */
package com.weltatra.yizhiliao.activity.videocall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.google.gson.JsonSyntaxException;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.broadcast.NoEnouthMoneyReceiver;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.dialog.GiftReceivedDialog;
import com.weltatra.yizhiliao.dialog.GiftTurntableDialog;
import com.weltatra.yizhiliao.dialog.SendGiftDialog;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.entity.JoinEndModel;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.result.GiftInfoResult;
import com.weltatra.yizhiliao.result.JoinKeyResult;
import com.weltatra.yizhiliao.result.SendGiftResult;
import com.weltatra.yizhiliao.result.data.JoinKey;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.rongcloud.ui.message.GetGiftMessage;
import com.weltatra.yizhiliao.server.connection.ServerConnector;
import com.weltatra.yizhiliao.utils.ActivityRegistry;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.weltatra.yizhiliao.view.GiftPupopView;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;
import io.rong.imlib.RongIMClient;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * @描述 音视频模块
 */
public class VideoChatAnchorActivity extends VideoChatBaseActivity implements AGEventHandler {

    /**
     * Set to this activity in loadCallData and reset to null in pauseCall; being static, it is
     * shared by every instance.
     */
    public static VideoChatAnchorActivity activeInstance;
    @BindView(R.id.ly_loding)
    LinearLayout ly_loding;
    /**
     * 通话等待超时时间
     */
    @BindView(R.id.txt_callingtime)
    TextView txt_callingtime;

    /**
     * 广播
     */
    private NoEnouthMoneyReceiver noMoneyReceiver;
    private CallingCountdownTask countdownTask; // 15秒超时任务
    private ElapsedTimeTask elapsedTimeTask;    // 计时任务
    private boolean callConnected = false;      // 对方是否已接通
    /**
     * Blocks repeat renewals triggered by RTC event 19; it is set when one starts and cleared once
     * a 20109 or 20104 reply has been handled.
     */
    private boolean joinKeyRenewing = false;
    /**
     * Last deposit reported by the server, taken from join-key and gift-send replies; the charge
     * button passes it as text to AccountActivity.
     */
    private int depositBalance;
    /**
     * Becomes true only in the success callback, so until the server confirms, each call to
     * chargeNewUser sends another request.
     */
    private boolean newUserPaid = false;  // 是否已执行新人扣费

    private GiftPupopView giftPopupView;
    /**
     * Remaining seconds of the waiting countdown; each CallingCountdownTask run lowers it by one
     * and shows it in txt_callingtime.
     */
    private int countdownSeconds = 15;
    /**
     * Set only in onCallConnected; until then requestJoinKeyIfNeeded sends a new request each time
     * it is called.
     */
    private boolean joinKeyRequested = false;


    /**
     * Set in onResume and cleared in onDestroy.
     */
    public boolean isResumed = false;
    /**
     * Epoch milliseconds of the last gift request sent through SendGiftDialog; with the starting
     * value of zero, the first request always passes the 30-second check.
     */
    private long lastGiftTime = 0;  //上次送礼时间


    /**
     * Dispatches taps on the six bound views; the close button only opens the hang-up confirmation
     * and does not end the call by itself.
     */
    @OnClick({R.id.img_close, R.id.local_video_view_container, R.id.giftImg, R.id.chargeBtn, R.id.switchImg, R.id.img_turntable})
    public void btnClickListener(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                confirmHangUp();
                break;
            case R.id.local_video_view_container://互换视频界面
                smallContainer.removeAllViews();
                bigContainer.removeAllViews();
                // The small container's tag records its content: LOCAL means it holds the local
                // camera while the big one holds the peer. Both containers are emptied, the views
                // are rebuilt swapped and the tag is flipped, so repeated taps alternate.
                if (smallContainer.getTag().equals("LOCAL")) {
                    smallContainer.setTag("REMOTE");//大界面放的本地的
                    setVideoView(smallContainer, remoteUserId);
                    setVideoView(bigContainer);
                } else {
                    smallContainer.setTag("LOCAL");
                    setVideoView(bigContainer, remoteUserId);
                    setVideoView(smallContainer);
                }

                break;
            case R.id.giftImg:
                setCallState(3);
                giftbottomLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.chargeBtn:
                startActivityWithData(AccountActivity.class, "" + depositBalance);
                break;
            case R.id.switchImg:
                getRtcEngine().switchCamera();
                break;
            case R.id.img_turntable://转盘
                // Each turntable win plays the gift effect, and starting a game sends an automatic
                // game message to the peer.
                AlertDialog dialog = new GiftTurntableDialog(this, remoteUserId,
                        new GiftTurntableDialog.TurntableListener() {
                            @Override
                            public void onGiftWon(Gifts gift, int giftId) {
                                LogUtils.log("VideoChatAnchorActivity", "gift" + gift.toString() + "||" + giftId);
                                playGiftEffect(gift, giftId);
                            }

                            @Override
                            public void onGameStart() {
                                MessageController.sendGameMessage(remoteUserId, "");// 自动消息
                            }
                        });
                dialog.show();

                // Sizing is done after show(), when the dialog's window exists; requireNonNull
                // fails at once if it does not. The dialog is then stretched to the full display
                // size with a transparent background.
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
                params.width = point.x;
                params.height = point.y;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // When getAuth() returns 2, opening the turntable also sends the automatic game
                // message right away, without waiting for onGameStart.
                if (MyApplication.getBroadcaster().getAuth() == 2) {
                    MessageController.sendGameMessage(remoteUserId, "");// 自动消息
                }
                break;
        }
    }

    /**
     * Asks the server for the join key, passing the cached joinKey and expireAt preferences. The
     * reply is posted as 20109 and a failure as 100014, which hangs up. onUserJoined for the peer
     * and onCallTick after 12 ticks both call this; only onCallConnected stops further requests.
     */
    private void requestJoinKeyIfNeeded() {
        if (joinKeyRequested) return;
        String joinKey = SpUtils2.getInstance().getString("joinKey");
        String expireAt = SpUtils2.getInstance().getString("expireAt");
        ApiClient.getInstance().requestJoin(channelId, joinKey, expireAt, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> error) {
                mainHandler.obtainMessage(100014).sendToTarget();
            }

            @Override
            public void onSuccess(String result) {
                mainHandler.obtainMessage(20109, result).sendToTarget();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_chat_anchor;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * 获取用户信息
     * - 调用 API 获取对方用户信息
     * - 回调后将数据发送到主线程进行 UI 更新
     */
    private void fetchUserInfo(String friendUid) {
        // An empty id skips the request, and peerInfo and the name label stay as they were.
        if (TextUtils.isEmpty(friendUid)) return;
        // userInfoCallback turns the reply into message 100010, or into 100014 on failure or a
        // null body.
        ApiClient.getInstance().getBroadcasterInfo(friendUid, userInfoCallback);
    }


    @Override
    public void onGiftReceived(String giftId) {
        super.onGiftReceived(giftId);
        // After the base handling, the gift's details are fetched. Only a parsed reply with result
        // 0 and non-null data is forwarded as 20102; any other reply shows nothing.
        ApiClient.getInstance().getGiftInfo(giftId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                GiftInfoResult giftInfoResult = JsonUtils.fromJson(result, GiftInfoResult.class);
                if (giftInfoResult != null) {
                    if (giftInfoResult.getResult() == 0) {
                        if (giftInfoResult.getData() != null) {
                            mainHandler.obtainMessage(20102, giftInfoResult.getData()).sendToTarget();
                        }
                    }
                }
            }
        });
    }

    /**
     * Leaves the RTC channel, stops the preview and removes this activity from the RTC event
     * manager, then clears activeInstance.
     */
    @Override
    protected void pauseCall() {
        super.pauseCall();
        leaveChannelAndStopPreview();

        getRtcEventManager().removeEventHandler(this);

        activeInstance = null;
    }

    /**
     * Picks the prompt text, then asks for confirmation. Only the positive button shows loading,
     * tries the new-user charge and hangs up. Example: with getAuth() 2 and callSeconds 30, the
     * loginout_chat_30 text is used; at 0 or 51 seconds, the plain loginout_chat text is used.
     */
    private void confirmHangUp() {
        int messageRes;
        if (MyApplication.getBroadcaster().getAuth() == 2 &&
                callSeconds > 0 && callSeconds <= 50) {
            messageRes = R.string.loginout_chat_30;
        } else {
            messageRes = R.string.loginout_chat;
        }

        DialogUtils.showConfirmDialog(this, true, R.string.prompt,
                messageRes,
                (dialog, which) -> {
                    DialogUtils.showLoading(this, false);
                    chargeNewUser();   //新人挂断扣费
                    hangUpCall();
                },
                (dialog, which) -> {
                });
    }

    /**
     * Runs after the base UI setup. It puts the local preview in the big container, sends a gift
     * with count 1 when a gift grid item is tapped, and zeroes the three diamond counters.
     */
    @Override
    protected void setupCallView() {
        super.setupCallView();//初始化UI
        switchToRemoteView();// 本地小窗给对方
        giftPopupView.setMyOnItemClickListener(position -> {
            // The position indexes MyApplication's gifts2 list. Nothing is sent while that list is
            // missing or empty.
            if (MyApplication.getInstance().getGifts() != null && MyApplication.getInstance().getGifts().size() > 0) {
                Gifts gift = MyApplication.getInstance().getGifts().get(position);
                sendGift(gift, remoteUserId, 1);
            }

        });
        callDiamonds = 0;
        receivedDiamonds = 0;
        sentDiamonds = 0;// 道具钻石数
    }

    /**
     * Sets up the call. It reads the peer id and channel from the intent, hooks hang-up and RTC
     * events, starts the 15-second countdown, configures and joins the channel, and loads the
     * peer's info either from the intent's serialized Broadcaster or from the server.
     */
    @Override
    protected void loadCallData() {
        super.loadCallData();
        activeInstance = this;
        remoteUserId = getIntent().getStringExtra("remote_user");

        // Only a hang-up from remoteUserId before the call connects is acted on. The waiting
        // screen and countdown are dismissed, and hangUpCall cancels the call because
        // callConnected is still false.
        RtcManager.getInstance().setHangUpListener((roomName, uid) -> {
            LogUtils.log("VideoChatAnchorActivity", "对方挂断123");

            if (!callConnected && uid.equals(remoteUserId)) {//对方没进来之前挂断
                showToast(getString(R.string.coustom_cutDown));
                dismissRemoteCallAndCountdown();
                hangUpCall();
            }
        });
        getRtcEventManager().addEventHandler(this);

        // Integer.valueOf throws NumberFormatException unless my_userid holds a decimal integer;
        // the same value is assigned again just before joining.
        getEngineConfig().mUid = Integer.valueOf(SpUtils2.getInstance().getString("my_userid"));
        channelId = getIntent().getStringExtra("ecHANEL");

        //初始化计时任务
        elapsedTimeTask = new ElapsedTimeTask();
        //启动15秒倒计时
        countdownTask = new CallingCountdownTask();
        // The first countdown tick runs after one second, and each tick reschedules itself until
        // the count reaches zero.
        messageHandler.postDelayed(countdownTask, 1000);

        // Engine configuration is applied before joinChannel and applied again in
        // onJoinChannelSuccess.
        configAgoraEngine();
        String myUserId = SpUtils2.getInstance().getString("my_userid");
        getEngineConfig().mChannel = channelId;
        getEngineConfig().mUid = Integer.valueOf(myUserId);
        giftPopupView = new GiftPupopView(this);
        getWorkerThread().joinChannel(channelId, getEngineConfig().mUid);
        registerNoMoneyReceiver();
        // When the intent carries the peer's Broadcaster, the balance and name appear at once;
        // otherwise the name appears once message 100010 is handled.
        if (getIntent().getSerializableExtra("Object_data") != null) {
            peerInfo = (Broadcaster) getIntent().getSerializableExtra("Object_data");
            showBalanceAndName();
        } else {
            fetchUserInfo(String.valueOf(remoteUserId));
        }
        MyApplication.getInstance().addActivity(this);
        initCallState();
        pendingEvents.clear();

        initCallViews();

        LiveKit.addEventHandler(mainHandler);

    }

    /**
     * Shows this user's own stored deposit next to the peer's nickname; peerInfo must be set
     * before this is called.
     */
    private void showBalanceAndName() {
        banlanceTv.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        nameTv.setText(peerInfo.getNickname());
    }


    /**
     * getAuth() chooses one of two paths. When it is not 2, the gift is bought through the API,
     * but only while the RongIM connection is CONNECTED, and the reply goes to 20107. When it is
     * 2, a SendGiftDialog sends a gift request message to the peer instead, at most once every 30
     * seconds.
     */
    private void sendGift(Gifts gift, String anchorUid, int num) {
        if (MyApplication.getBroadcaster().getAuth() != 2) {
            if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                ApiClient.getInstance().sendGift(String.valueOf(gift.getUid()), anchorUid, String.valueOf(num), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Message msg = new Message();
                        msg.what = 20107;
                        msg.obj = result;
                        Bundle bundle = new Bundle();
                        // The gift travels as JSON under the key gift because the 20107 handler
                        // rebuilds it with JsonUtils.fromJson to animate it.
                        bundle.putString("gift", JsonUtils.toJson(gift));
                        msg.setData(bundle);
                        mainHandler.sendMessage(msg);
                    }
                });
            } else {
                // When not connected, a reconnect is started and this gift is dropped; the user
                // has to tap again.
                ServerConnector.getInstance().reconnect();
                showShortToast(getString(R.string.request_net_err));
            }
        } else {
            // Example: a request sent at time t blocks further dialogs until t + 30000 ms. The
            // timestamp moves only when the dialog's callback sends a request, so closing the
            // dialog does not start the wait.
            if (new Date().getTime() - lastGiftTime > 30000) {
                new SendGiftDialog(this, R.style.dialog, gift, selectedGift -> {
                    MessageController.sendGetGiftMessage(remoteUserId, selectedGift);
                    lastGiftTime = new Date().getTime();
                    showToast(getString(R.string.ask_done));
                }).show();

            } else {
                showToast(getString(R.string.too_frequent));
            }
        }
    }

    /***********************************不管主播还是用户都是0开始计时************************************************/
    class ElapsedTimeTask implements Runnable {
        /**
         * Recomputes callSeconds from currentTime minus connectedAt, clamped at 0. It reschedules
         * itself every second and sends messageHandler what 2 to redraw and sync the duration.
         */
        @Override
        public void run() {
            callSeconds = currentTime - connectedAt;  //通话时长
            if (callSeconds < 0) {
                callSeconds = 0;
            }

            messageHandler.postDelayed(this, 1000);
            messageHandler.sendEmptyMessage(2);

            // Because this checks for equality, the deduction animation plays once at second 6,
            // unless callSeconds skips past 6.
            if (callSeconds == 6) {
                startTransAnimation(warnTv);// 扣费动画
            }

            // From second 50 on, every tick calls chargeNewUser, which stops sending after its
            // first success.
            if (callSeconds >= 50) {//新人扣费
                chargeNewUser();
            }

            // Integer division gives one renewal per minute. With joinRenewCount 0, callSeconds 59
            // gives (59+1)/60 = 1 > 0, so renewJoinKey raises the count to 1, and the next renewal
            // comes at 119. onCallTick raises the same counter.
            if (callSeconds > 0 && ((callSeconds + 1) / 60) > joinRenewCount) {
                renewJoinKey(); // 刷新joinkey
                startTransAnimation(warnTv);// 扣费动画
            }
        }
    }

    /**
     * Waiting countdown: starting from 15, the label reads 14 after the first second. The 15th run
     * reaches 0, shows the timeout toast, closes the waiting screen and cancels the call.
     * dismissRemoteCallAndCountdown removes the task and ends the chain.
     */
    class CallingCountdownTask implements Runnable {
        @Override
        public void run() {
            countdownSeconds--;
            txt_callingtime.setText(String.valueOf(countdownSeconds));
            if (countdownSeconds <= 0) {
                showToast(getString(R.string.connection_timed_out));
                dismissRemoteCallAndCountdown();
                hangUpCall();
            } else {
                messageHandler.postDelayed(this, 1000L);
            }
        }
    }


    /**
     * Tags the small container REMOTE, which matches the swap tap's rule. After 200 ms, it shows
     * the local camera in the big container and starts the preview.
     */
    private void switchToRemoteView() {
        smallContainer.setTag("REMOTE");
        new Handler().postDelayed(() -> {
            setVideoView(bigContainer);
            getRtcEngine().startPreview();
        }, 200);
    }

    /**
     * The receiver listens for the no_enouth_money action. When it fires, an alert appears, and
     * its button stops the call timer and hangs up.
     */
    private void registerNoMoneyReceiver() {
        noMoneyReceiver = new NoEnouthMoneyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no_enouth_money");
        registerReceiver(noMoneyReceiver, intentFilter);
        noMoneyReceiver.setOnNoMoneyListener(() -> DialogUtils.showAlert(VideoChatAnchorActivity.this, getString(R.string.prompt),
                getString(R.string.custom_not_enough),
                (dialog, which) -> {
                    removeElapsedTimeTask();
                    hangUpCall();
                })
        );
    }

    /**
     * The counter is raised before the request is sent, so the periodic checks in ElapsedTimeTask
     * and onCallTick do not fire again for the same period while it is in flight. Success posts
     * 20104, which renews the RTC token; failure posts 20105, which hangs up.
     */
    private void renewJoinKey() {

        joinRenewCount++;
        ApiClient.getInstance().renewJoinKey(channelId, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> error) {
                mainHandler.sendEmptyMessage(20105);
            }

            @Override
            public void onSuccess(String result) {
                mainHandler.obtainMessage(20104, result).sendToTarget();
            }
        });
    }

    /**
     * Does nothing once a charge has succeeded or when getAuth() equals Broadcaster.USER_IS_SHOW.
     * A failed request leaves newUserPaid false, so the next caller tries again.
     */
    private void chargeNewUser() {
        if (newUserPaid) return;
        if (MyApplication.getBroadcaster().getAuth() == Broadcaster.USER_IS_SHOW) return;
        LogUtils.log("VideoChatAnchorActivity", "newUserPay");
        ApiClient.getInstance().chargeNewUser(channelId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                newUserPaid = true;
            }

            @Override
            public void onFailure(Map<String, ?> error) {
            }
        });
    }

    /**
     * Finishes the waiting screen if the registry still holds it, and cancels the countdown. The
     * countdown reference is nulled, so later calls skip that part.
     */
    private void dismissRemoteCallAndCountdown() {
        // 关闭对方呼叫界面
        Activity remoteVideoActy = ActivityRegistry.getInstance().findActivity(RemoteVideoCallActy.class);
        if (remoteVideoActy != null) {
            remoteVideoActy.finish();
            LogUtils.log("remoteVideoCallActy结束");
        }

        if (countdownTask != null) {
            // 移除超时任务
            messageHandler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    /**
     * Clearing the reference makes later calls do nothing.
     */
    private void removeElapsedTimeTask() {
        if (elapsedTimeTask != null) {
            // 移除计时任务
            messageHandler.removeCallbacks(elapsedTimeTask);
            // 清空引用
            elapsedTimeTask = null;
        }
    }

    /**
     * Teardown: unregisters the balance receiver, stops both tasks and the waiting screen, leaves
     * the channel, dismisses any loading dialog and releases RtcManager, then detaches mainHandler
     * from LiveKit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (noMoneyReceiver != null) {
            unregisterReceiver(noMoneyReceiver);
            noMoneyReceiver.clearListener();
        }

        removeElapsedTimeTask();
        dismissRemoteCallAndCountdown();

        getRtcEngine().leaveChannel();
        DialogUtils.dismissLoading();// 防止窗体泄露,销毁dialog
        RtcManager.getInstance().release();
        isResumed = false;

        LiveKit.removeEventHandler(mainHandler);
    }


    /**
     * Hands two strings from the launching intent to the worker thread's configEngine; this runs
     * before joining and again after a successful join.
     */
    private void configAgoraEngine() {
        String encryptionKey = getIntent().getStringExtra("xdL_encr_key_");
        String encryptionMode = getIntent().getStringExtra("tOK_edsx_Mode");
        getWorkerThread().configEngine(encryptionKey, encryptionMode);
    }

    private void leaveChannelAndStopPreview() {
        getWorkerThread().leaveChannel(getEngineConfig().mChannel);
        getWorkerThread().preview(false, null, 0);
    }

    /**
     * callConnected chooses how the call is closed on the server. If connected, the final duration
     * is synced, endCall's reply fills videoCandy, giftCandy and callTime for the summary, and a
     * status 4 message with the formatted duration goes to the peer. If not, cancelCall is used
     * and a status 1 message with no duration is sent. Both callbacks of each request post 10305.
     */
    private void hangUpCall() {
        DialogUtils.showLoading(this, false);
        if (callConnected) {
            syncCallTime(channelId, callSeconds);
            ApiClient.getInstance().endCall(channelId, new HttpCallback() {
                @Override
                public void onFailure(Map<String, ?> error) {
                    mainHandler.obtainMessage(10305, "").sendToTarget();
                }

                @Override
                public void onSuccess(String result) {

                    LogUtils.log("VideoChatAnchorActivity", "calltime" + result);
                    JoinEndModel joinEndModel = JsonUtils.fromJson(result, JoinEndModel.class);
                    // These fields are filled only on result 0; otherwise the summary falls back
                    // to the time shown on screen.
                    if (joinEndModel != null && joinEndModel.getResult() == 0) {
                        videoCandy = joinEndModel.getData().getVideo();
                        giftCandy = joinEndModel.getData().getGift();
                        callTime = joinEndModel.getData().getCallTime();
                    }
                    //在费用处理完毕后再发送消息
                    mainHandler.obtainMessage(10305, result).sendToTarget();
                }
            });
            MessageController.sendCallStatus(String.valueOf(remoteUserId), TimeUtils.formatDuration(callSeconds), 4, false);// 自定消息
        } else {
            ApiClient.getInstance().cancelCall(channelId, new HttpCallback() {
                @Override
                public void onFailure(Map<String, ?> error) {
                    mainHandler.obtainMessage(10305, "").sendToTarget();
                }

                @Override
                public void onSuccess(String result) {
                    mainHandler.obtainMessage(10305, "").sendToTarget();
                }
            });
            MessageController.sendCallStatus(String.valueOf(remoteUserId), "", 1, false);
        }
    }

    /**
     * Cancels the inherited timers and the call timer, then finishes the activity. It opens
     * CallingEnd only if the call had connected, preferring the callTime from endCall and falling
     * back to timeTv's text when it is empty.
     */
    private void finishCallAndShowSummary() {
        //销毁timer
        if (timer != null) {
            timer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        removeElapsedTimeTask();
        finish();

        //  通话结束
        if (callConnected) {
            Intent intent = new Intent(this, CallingEnd.class);
            intent.putExtra("calltype", MyApplication.getBroadcaster().getAuth());
            if (TextUtils.isEmpty(callTime)) {
                callTime = timeTv.getText().toString();
            }
            intent.putExtra("calltime", callTime);
            intent.putExtra("uid", peerInfo.getUid());
            intent.putExtra("portrait", peerInfo.getPortrait());
            // When getAuth() is 2, the summary carries separate gift and video amounts and is not
            // opened at all when videoCandy is zero or less. Otherwise it gets the peer's nickname
            // and the sum of both amounts.
            if (MyApplication.getBroadcaster().getAuth() == 2) {
                intent.putExtra("giftCandy", giftCandy);
                intent.putExtra("videoCandy", videoCandy);
                if (videoCandy <= 0) return;


            } else {
                intent.putExtra("portrait", peerInfo.getPortrait());
                intent.putExtra("nickname", peerInfo.getNickname());
                intent.putExtra("diamonds", videoCandy + giftCandy);
            }
            startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (giftWholeLayout.getVisibility() == View.VISIBLE) {
            giftWholeLayout.setVisibility(View.GONE);
        } else {
            finishCallAndShowSummary();
        }
    }


    /**
     * The back key opens the hang-up confirmation instead of leaving; false is returned and super
     * is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmHangUp();
        }
        return false;
    }

    /*************************************鉴权信息事件监听**************************************/
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Reapplies the intent's engine configuration once the join succeeds.
        configAgoraEngine();
    }

    /***********************************开始通话，进行计时************************************************/
    private void onCallConnected() {

        // Runs when the first join-key reply succeeds; setting joinKeyRequested here stops
        // onCallTick from asking again.
        joinKeyRequested = true;

        // Layout once connected: peer in the big container, local camera in the small one with the
        // tag LOCAL, and the loading overlay hidden.
        smallContainer.setTag("LOCAL");
        bigContainer.removeAllViews();
        smallContainer.removeAllViews();
        setVideoView(bigContainer, remoteUserId);
        setVideoView(smallContainer);
        ly_loding.setVisibility(View.GONE);
        callConnected = true;
        // The countdown must be removed here; otherwise its 15th run would still hang up the live
        // call.
        dismissRemoteCallAndCountdown();// 关闭对方呼叫界面和还在计时的任务

        setCallState(2);// 显示时间计时view

        // connectedAt is the base for callSeconds = currentTime - connectedAt in both
        // ElapsedTimeTask and onCallTick.
        connectedAt = currentTime;

        // 启动计时任务
        messageHandler.postDelayed(elapsedTimeTask, 1000);
        if (MyApplication.getBroadcaster().getAuth() == 2 || !MyApplication.getBroadcaster().isCreated()) {
            giftWholeLayout.setVisibility(View.VISIBLE);
        }

        switchImg.setVisibility(View.VISIBLE);

    }

    /**
     * Acts on the RTC extra callbacks that onExtraCallback forwards on the UI thread; types
     * without a case are ignored.
     */
    private void onAgoraEvent(int eventType, Object... args) {

        switch (eventType) {
            case 19: // rtc服务鉴权过期
                // While a renewal started by this event is pending, repeats are ignored; the flag
                // is cleared once the 20109 or 20104 reply has been handled.
                if (joinKeyRenewing) return;
                joinKeyRenewing = true;

                renewJoinKey(); // 刷新joinkey


                break;
            case 10: // 对方发流，更新ui
                // args[0] is cast to RemoteVideoStats, and a null value ends handling.
                IRtcEngineEventHandler.RemoteVideoStats stats = (IRtcEngineEventHandler.RemoteVideoStats) args[0];
                if (stats == null) return;
                // Stats for users other than remoteUserId are ignored. Only the peer's stats drive
                // onCallTick.
                if (String.valueOf(stats.uid).equals(remoteUserId)) {
                    onCallTick();// 按秒回调

                    // 帧率变成0，显示loading，否则消失
                    if (stats.rendererOutputFrameRate <= 0) {
                        // voiceShown makes the overlay change only on transitions, not on
                        // every stats event.
                        if (!voiceShown) {
                            runOnUiThread(() -> view_voice.setVisibility(View.VISIBLE));
                            voiceShown = true;
                        }
                    } else {
                        if (voiceShown) {
                            runOnUiThread(() -> view_voice.setVisibility(View.GONE));
                            voiceShown = false;
                        }
                    }
                }
                break;
            case 8:
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) args[0];
                if (speakers.length == 1) {
                    int peerUid = speakers[0].uid;
                }
                break;
            // Only an argument of 3 shows the no-network toast; other values are ignored.
            case 13:
                if ((Integer) args[0] == 3) {

                    showToast(getString(R.string.msg_no_network_connection));

                }
                break;
            // Leaves the channel and stops timing before hanging up, sends a broadcast with a
            // fixed action and shows the network-quit toast.
            case 14:
                LogUtils.log("15秒自动挂断", "EVENT_TYPE_ON_APP_LOST");
                leaveChannelAndStopPreview();
                removeElapsedTimeTask();
                Intent intent = new Intent();
                intent.setAction("com.miumiu.yizhiliao.agora.net.error");
                sendBroadcast(intent);
                hangUpCall();
                showShortToast(getResources().getString(R.string.quit_by_net));//由于网络问题已挂断
                break;
        }
    }


    /**
     * Applies a join-key reply. The deposit is written to depositBalance, the cached Broadcaster
     * and two labels. A sustain of 2 or less, other than -1, shows the remaining time and starts
     * the call timer. While coinEnabled is set and chargeValues is positive, the charge tip is
     * redrawn for the current callSeconds. Each block catches its own exceptions, so one failing
     * does not stop the other.
     */
    private void applyJoinKey(JoinKey joinKey) {
        if (joinKey == null) return;
        final int sustain = joinKey.getSustain();
        final int peerSustain = joinKey.getPeerSustain();
        final int balance = joinKey.getDeposit();
        depositBalance = balance;
        balanceTv.setText(String.format(getResources().getString(R.string.my_count2), String.valueOf(balance)));
        MyApplication.getBroadcaster().setDeposit(balance);
        banlanceTv.setText(String.valueOf(balance));
        if (sustain != -1 && sustain <= 2) {
            try {
                String time = TimeUtils.formatSustain(sustain);
                String result = String.format(getResources().getString(R.string.video_chat_time), time);
                claatimeTv.setText(result);
                startCallTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            if (coinEnabled) {// 需要计算
                final int chargeValues = MyApplication.getBroadcaster().getChargeValues();
                if (chargeValues > 0) {// 还需要有限制满足
                    jingbiLayout.setVisibility(View.VISIBLE);
                    showChargeTip(callSeconds, chargeValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************收发信息************************************************************/
    HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void onFailure(Map<String, ?> error) {
            // A failure and a null body both post 100014, whose handler hangs up with the
            // network-quit toast.
            mainHandler.sendEmptyMessage(100014);
            LogUtils.log("15秒自动挂断", "CALL_ERR_CODE userInfoCallback onFailure");

        }

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                mainHandler.obtainMessage(100010, result).sendToTarget();
            } else {
                mainHandler.sendEmptyMessage(100014);
                LogUtils.log("15秒自动挂断", "CALL_ERR_CODE onSuccess" + result);

            }
        }
    };
    /**
     * Runs the countdown and call-timer runnables. what 2 redraws the duration and syncs it to the
     * server; what 5 switches the UI to call state 2.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    timeTv.setVisibility(View.VISIBLE);
                    timeTv.setText(TimeUtils.formatDuration(callSeconds));
                    syncCallTime(channelId, callSeconds);
                }
                break;
                case 5:
                    setCallState(2);
                    break;
            }
        }
    };

    /**
     * Driven by the peer's video stats events (type 10), so it counts events rather than seconds.
     * After 12 events it asks for the join key until the call connects. Example: with
     * joinRenewCount 0, checkPayCount 32 gives (32-2)/30 = 1 > 0, so renewJoinKey raises the count
     * to 1 and the next renewal needs 62. ElapsedTimeTask's per-minute check uses the same
     * counter.
     */
    private void onCallTick() {
        checkPayCount++;

        if (checkPayCount > 12) {// 发送加入channel
            requestJoinKeyIfNeeded();
        }

        callSeconds = currentTime - connectedAt;// 去掉接通时间
        if (callSeconds >= 50) { //新人扣费
            chargeNewUser();
        }

        if ((checkPayCount - 2) / 30 > joinRenewCount) {
            LogUtils.log("自动补续key");
            renewJoinKey(); // 刷新joinkey
            startTransAnimation(warnTv);
        }

        LogUtils.log("通话时间：" + callSeconds + "joinrenwcount" + joinRenewCount + "checkPayCount" + checkPayCount);
    }


    /**
     * Moves every extra callback onto the UI thread and drops it once the activity is finishing.
     */
    @Override
    public void onExtraCallback(final int type, final Object... data) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            onAgoraEvent(type, data);
        });
    }

    /**
     * Only the peer leaving is handled. Past 50 seconds the new-user charge is tried first, then
     * timing stops and the call is ended.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        if (remoteUserId.equals(String.valueOf(uid))) {
            runOnUiThread(() -> {
                if (callSeconds >= 50) { //新人扣费
                    chargeNewUser();
                }
                showShortToast(getResources().getString(R.string.user_loginout));
                removeElapsedTimeTask();
                hangUpCall();
            });
        }
    }


    /**
     * Any remote video state change, for any uid, shows the weak-signal toast.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid) {
        runOnUiThread(() -> showShortToast(getString(R.string.the_signal_is_not_good)));
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // 对方已上线
        LogUtils.log("VideoChatAnchorActivity", "对方进入房间" + uid + "||" + remoteUserId);
        // The peer entering the channel triggers the first join-key request; other uids are only
        // logged.
        if (remoteUserId.equals(String.valueOf(uid))) {
            requestJoinKeyIfNeeded();// 开始发送key，加入channel
        }

    }

    @Override
    public void onLastmileQuality(int quality) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Quality 3 and values above 4 show two different toasts; any other value, 4
                // included, shows nothing.
                if (quality == 3) {
                    showToast(getString(R.string.poor_network2));
                } else if (quality > 4) {
                    showToast(getString(R.string.poor_network3));
                }
            }
        });
    }

    /**
     * Null gifts are ignored; others take the same sendGift path as the gift grid with a count of
     * 1.
     */
    @Override
    public void onGiftSent(Gifts gift) {
        super.onGiftSent(gift);
        if (gift == null) return;
        sendGift(gift, remoteUserId, 1);
    }

    /**
     * Handles the codes posted by the callbacks above and the LiveKit message types: peer info,
     * join-key replies, renewals, call end, gift results, incoming gift requests and turntable
     * games.
     */
    @Override
    public void handleCallMessage(Message msg) {
        switch (msg.what) {
            case 100010: {
                BroadcasterInfoResult result = JsonUtils.fromJson(
                        (String) msg.obj, BroadcasterInfoResult.class);
                // Only a parsed result 0 with data replaces peerInfo, and the name label changes
                // only when both the label and the nickname exist.
                if (result != null && result.getResult() == 0) {
                    if (result.getData() != null) {
                        peerInfo = result.getData();
                        if (nameTv != null && result.getData().getNickname() != null) {
                            nameTv.setText(result.getData().getNickname());

                        }
                    }
                }
            }
            break;
            case 100014:
                LogUtils.log("15秒自动挂断", "CALL_ERR_CODE");

                hangUpCall();
                showShortToast(getResources().getString(R.string.quit_by_net));//由于网络问题已挂断
                break;
            // A successful first join-key reply connects the call, renews the RTC token with the
            // new key, caches the deposit under diamond and applies the key. Any other reply shows
            // the server message if there is one and hangs up.
            case 20109:
                JoinKeyResult result = JsonUtils.fromJson(
                        (String) msg.obj, JoinKeyResult.class);
                if (result != null && result.getResult() == 0) {
                    onCallConnected();
                    getRtcEngine().renewToken(result.getData().getKey());
                    SpUtils2.getInstance().putInt("diamond", result.getData().getDeposit());
                    applyJoinKey(result.getData());
                } else {
                    if (result != null) {
                        showShortToast(result.getMessage());
                    }
                    hangUpCall();
                }
                joinKeyRenewing = false;
                break;
            case 20104:
                // Handled like 20109 but without onCallConnected; a JSON syntax error shows
                // connect_wrong and hangs up.
                try {
                    JoinKeyResult renewResult = JsonUtils.fromJson(
                            (String) msg.obj, JoinKeyResult.class);
                    if (renewResult != null && renewResult.getResult() == 0) {
                        getRtcEngine().renewToken(renewResult.getData().getKey());
                        SpUtils2.getInstance().putInt("diamond", renewResult.getData().getDeposit());
                        applyJoinKey(renewResult.getData());
                    } else {
                        if (renewResult != null) {
                            showShortToast(renewResult.getMessage());
                        }
                        hangUpCall();
                    }
                    joinKeyRenewing = false;
                } catch (JsonSyntaxException e) {
                    showShortToast(getResources().getString(R.string.connect_wrong));
                    hangUpCall();
                }

                break;
            case 20105:
                LogUtils.log("15秒自动挂断", "JOIN_RENEW_ERR_CODE");
                hangUpCall();
                break;
            // Final step of every hang-up: clears loading, notifies and resets the peer view,
            // leaves the channel and closes the screen through the summary path.
            case 10305:
                DialogUtils.dismissLoading();
                notifyPeerLeft(String.valueOf(remoteUserId));
                resetPeerView();
                leaveChannelAndStopPreview();
                finishCallAndShowSummary();
                break;
            case 20107:
                // On result 0, the sent gift is animated and its effect played, its diamonds are
                // added to sentDiamonds, and the new deposit is stored and shown. Result 8 offers
                // the account screen with 0 as the balance text. Other results show the server
                // message, and an unparsable body shows request_net_err.
                SendGiftResult sendGiftResult = JsonUtils.fromJson((String) msg.obj, SendGiftResult.class);
                if (sendGiftResult != null) {
                    switch (sendGiftResult.getResult()) {
                        case 0:
                            Gifts usedGift = JsonUtils.fromJson(msg.getData().getString("gift"), Gifts.class);
                            if (usedGift != null) {
                                showGiftAnimation(usedGift.getUid() + ":1", usedGift, 1, true);
                                playGiftEffect(usedGift, sendGiftResult.getData().getUid());
                                sentDiamonds += usedGift.getDiamonds();
                            }
                            depositBalance = sendGiftResult.getData().getDeposit();
                            MyApplication.getBroadcaster().setDeposit(depositBalance);
                            banlanceTv.setText(String.valueOf(depositBalance));
                            MyApplication.getInstance().vibrate();

                            break;
                        case 8:
                            DialogUtils.showConfirmDialog(this, R.string.prompt_buy, R.string.not_enough_pay,
                                    (dialog, which) -> startActivityWithData(AccountActivity.class, "0"),
                                    (dialog, which) -> {
                                    });
                            MyApplication.getInstance().vibrate();
                            break;
                        default:
                            showShortToast(sendGiftResult.getMessage());
                            break;
                    }

                } else {
                    showShortToast(getString(R.string.request_net_err));
                }

                break;
            // A peer's gift request opens GiftReceivedDialog. The chosen id is looked up in the
            // app's gift list, and each matching entry is bought with a count of 1.
            case LiveKit.MESSAGE_GET_GIFT:
                final io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) msg.obj;
                if (message != null) {
                    final GetGiftMessage giftMessage = (GetGiftMessage) message.getContent();
                    GiftReceivedDialog dialog = new GiftReceivedDialog(
                            VideoChatAnchorActivity.this, R.style.dialog, giftMessage,
                            giftId -> {
                                if (MyApplication.getInstance().getGifts() == null) return;
                                for (Gifts listed : MyApplication.getInstance().getGifts()) {
                                    if (listed.getUid() == giftId) {
                                        sendGift(listed, remoteUserId, 1);
                                    }
                                }
                            });
                    dialog.show();
                }
                break;
            // Plays the turntable animation; the win toast appears only when getAuth() is not 2.
            case LiveKit.MESSAGE_VIDEO_GAME:
                img_turntable.startAnimation(turntableAnim);
                if (MyApplication.getBroadcaster().getAuth() != 2)
                    showToast(getString(R.string.turntable_win));
                break;
            // A gift posted by onGiftReceived is animated with source tag 2 and vibrates the
            // device.
            case 20102:
                Gifts anchorGift = (Gifts) msg.obj;
                if (anchorGift != null) {
                    showGiftAnimation(anchorGift.getUid() + ":2", anchorGift, 2, true);// 消息只放在这里，发送不做处理
                    MyApplication.getInstance().vibrate();
                    // Received gift value counts toward the progress only while
                    // coinEnabled. The bar is redrawn only when the limit is positive.
                    if (coinEnabled) { //需要打开赠送礼物计算

                        // 计算不能超过钱
                        jingbiLayout.setVisibility(View.VISIBLE);
                        receivedDiamonds += anchorGift.getDiamonds();
                        final int chargeValues = MyApplication.getBroadcaster().getChargeValues();
                        if (chargeValues > 0) {
                            showChargeTip(callSeconds, chargeValues);
                        }
                    }
                }
                break;
        }

    }

}
