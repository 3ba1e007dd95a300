/*
 * Runs the caller side of a one-to-one paid video call. It takes the peer's profile from the
 * intent or fetches it from the server, asks the server for a channel, and hands that channel to
 * RtcManager.joinChannel. It joins the RTC channel once a join key is granted. The call counts as
 * connected only when the peer's uid joins the channel and the server accepts the stored key; from
 * then a one-second ticker tracks callSeconds, charges a first-time user at 50 seconds and renews
 * the key each minute. Most server replies are posted as numbered messages to mainHandler and
 * handled in handleCallMessage, while the local handler carries tick messages and codes 100 and
 * 101. The connected flag picks the hang-up path: endCall and its reply when connected,
 * sendCallEnd and its cancel reply otherwise, both ending in exitActivity.
 */
package com.weltatra.yizhiliao.activity.videocall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.broadcast.NoEnouthMoneyReceiver;
import com.weltatra.yizhiliao.dialog.GiftReceivedDialog;
import com.weltatra.yizhiliao.dialog.GiftTurntableDialog;
import com.weltatra.yizhiliao.dialog.SendGiftDialog;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.entity.JoinEndModel;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.result.ChannelResult;
import com.weltatra.yizhiliao.result.GiftInfoResult;
import com.weltatra.yizhiliao.result.JoinKeyResult;
import com.weltatra.yizhiliao.result.SendGiftResult;
import com.weltatra.yizhiliao.result.data.JoinKey;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.rongcloud.ui.message.GetGiftMessage;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.server.connection.ServerConnector;
import com.weltatra.yizhiliao.utils.CallTimer;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.weltatra.yizhiliao.view.GiftPupopView;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.rong.imlib.RongIMClient;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * Registers itself as the RTC event handler in setupCallView. Most engine callbacks below go
 * through runOnUiThread or mainHandler before they touch views.
 */
public class CallingChatActivity extends VideoChatBaseActivity implements AGEventHandler {
    /**
     * Hidden in the 20106 branch, once the join key is granted and the RTC join starts.
     */
    @BindView(R.id.refuseLayout)
    LinearLayout refuseLayout;
    @BindView(R.id.avatarImg)
    ImageView avatarImg;
    @BindView(R.id.tv_name)
    TextView tv_name;
    private GiftPupopView giftPopupView;
    /**
     * Set only in onCallConnected and never cleared. It chooses between endCall and sendCallEnd,
     * whether a missed-call tip is sent, and whether exitActivity opens the end screen.
     */
    private boolean connected;
    /**
     * Set by handler message 101; when true, the end reply (10305) skips notifying the peer and
     * resetting its view.
     */
    private boolean callTimedOut = false;
    /**
     * Latest balance taken from a join-key or gift-send reply; passed as text to the account
     * screen on top-up.
     */
    private int deposit;
    /**
     * Epoch millis of the last confirmed gift request by an auth-2 user; starting at 0 lets the
     * first request pass the 30-second limit.
     */
    private long lastGiftTime = 0;
    private NoEnouthMoneyReceiver noMoneyReceiver;
    /**
     * True from onResume until pauseCall; the low-balance dialog for a channel reply is shown only
     * while it is true.
     */
    public boolean isResumed = false;
    /**
     * Created in loadCallData; the stop methods null these so that repeated stops do nothing.
     */
    private CallTimer ringTimer;
    private CallTimeTicker timeTicker;
    private IdleTicker idleTicker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calling_chat;
    }

    /**
     * Bound to the looper of the thread that creates the activity. It receives the ticker messages
     * and is also handed to RtcManager in loadCallData, so codes such as 100 arrive here from
     * outside.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ends the call as timed out: a connected call goes through endCall, an
                // unconnected one is cancelled with call state 2.
                case 101:
                    MyApplication.getInstance().vibrate();
                    CallingChatActivity.this.showShortToast(getResources().getString(R.string.cut_down_call));
                    callTimedOut = true;
                    stopRingTimer();
                    if (connected) {
                        endCall();
                    } else {
                        sendCallEnd(2);
                    }
                    break;
                // Idle tick from IdleTicker while waiting for the peer; arg1 counts ticks from 0.
                case 1:
                    int time = msg.arg1;
                    LogUtils.log("custom", "--->>>" + time);
                    // The first tick carries 0, about 1 s after the ticker starts, so 31 arrives
                    // after about 32 s. The ticker is stopped first so no later tick repeats this,
                    // and the cancel with state 3 follows 1 s after the toast.
                    if (time > 30) {
                        stopIdleTicker();
                        //30秒不动：会话尚未开始关闭
                        CallingChatActivity.this.showShortToast(CallingChatActivity.this.getResources().getString(R.string.not_move));
                        handler.postDelayed(() -> sendCallEnd(3), 1000);
                    }
                    break;
                // Posted by CallTimeTicker each second to refresh the duration label; the label is
                // made visible on the first tick.
                case 2:
                    try {
                        CallingChatActivity.this.timeTv.setVisibility(View.VISIBLE);
                        CallingChatActivity.this.timeTv.setText(TimeUtils.formatDuration(callSeconds));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sets call state 2, the same state onCallConnected sets.
                case 5:
                    setCallState(2);
                    break;
                // Starts the join-key request; its reply (20106) joins the RTC channel.
                case 100:
                    LogUtils.log("custom", "--->>> 对方接受到呼叫 ，开始得到key");
                    requestJoinKey();
                    break;
            }
        }
    };
    /**
     * Set only when the server accepts the charge, so a failed attempt lets later triggers retry.
     */
    private boolean newUserPaid = false;

    /**
     * Resends the key and expiry saved in the 20106 branch. A success posts 20109, which marks the
     * call connected; a failure posts 104, which cancels the call.
     */
    private void renewJoinKey() {
        String joinKey = SpUtils2.getInstance().getString("joinKey");
        String expire = SpUtils2.getInstance().getString("expireAt");
        ApiClient.getInstance().requestJoin(channelId, joinKey, expire, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                mainHandler.obtainMessage(20109, result).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> args) {
                mainHandler.obtainMessage(104).sendToTarget();
            }
        });
    }

    /**
     * Sends a missed-call tip only if the call never connected. The 200 ms wait lets that send and
     * any pending toast start before the screen closes.
     */
    private void finishAfterDelay() {
        if (!connected) {
            sendMissedCall();
        }
        handler.postDelayed(() -> {
            stopIdleTicker();
            exitActivity();
        }, 200);
    }

    /**
     * Passes two intent extras unchanged to the worker thread's engine config. It runs at load
     * time and again after each successful channel join.
     */
    private void configRtcEngine() {
        String encryptionKey = getIntent().getStringExtra("xdL_encr_key_");
        String encryptionMode = getIntent().getStringExtra("tOK_edsx_Mode");
        getWorkerThread().configEngine(encryptionKey, encryptionMode);
    }

    /**
     * Leaves the channel recorded in the engine config, then turns off local preview.
     */
    private void leaveRtcChannel() {
        getWorkerThread().leaveChannel(getEngineConfig().mChannel);
        getWorkerThread().preview(false, null, 0);
    }

    /**
     * Reports the duration, shows a blocking loader and asks the server to end the call;
     * joinEndCallback posts 10305 whether the request succeeds or fails, and that message closes
     * the screen. The status message is sent without waiting for the reply.
     */
    final void endCall() {
        syncCallTime(channelId, callSeconds);
        DialogUtils.showLoading(CallingChatActivity.this, false);
        ApiClient.getInstance().endCall(channelId, joinEndCallback);
        // After a connected call of 75 s, status 4 carries the formatted duration; a call that
        // never ticked sends status 1 with no text.
        if (callSeconds > 0) {
            sendCallStatus(4);
        } else {
            sendCallStatus(1);
        }
    }

    /**
     * Used by the ticker every minute and by engine event 19. A success posts 20104 to apply the
     * new token; a failure posts 20105, which ends the call.
     */
    private void requestRenewKey() {
        ApiClient.getInstance().renewJoinKey(channelId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("续key", result);
                mainHandler.obtainMessage(20104, result).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> args) {
                mainHandler.sendEmptyMessage(20105);
            }
        });
    }

    /**
     * A null body is handled like a failed request; both post 100014, which ends the call and
     * leaves the screen.
     */
    HttpCallback fetchPeerInfoCallback = new HttpCallback() {
        @Override
        public void onSuccess(String response) {
            if (response != null) {
                mainHandler.obtainMessage(100010, response).sendToTarget();
            } else {
                mainHandler.sendEmptyMessage(100014);
            }
        }

        @Override
        public void onFailure(Map<String, ?> args) {
            mainHandler.sendEmptyMessage(100014);
        }
    };
    /**
     * Only failure matters: it posts 100014 and ends the call.
     */
    ResultCallback inviteCallback = new ResultCallback<Void>() {
        @Override
        public void onSuccess(Void responseInfo) {
            LogUtils.log("邀请成功");
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            mainHandler.sendEmptyMessage(100014);
            LogUtils.log("邀请失败");
        }

    };
    /**
     * Success and failure both post 10305, so the screen always closes. Only a result of 0 fills
     * videoCandy, giftCandy and callTime, which exitActivity passes to the end screen.
     */
    HttpCallback joinEndCallback = new HttpCallback() {
        @Override
        public void onFailure(Map<String, ?> args) {
            mainHandler.obtainMessage(10305).sendToTarget();
        }

        @Override
        public void onSuccess(String result) {
            JoinEndModel model = JsonUtils.fromJson(result, JoinEndModel.class);
            if (model != null && model.getResult() == 0) {
                videoCandy = model.getData().getVideo();
                giftCandy = model.getData().getGift();
                callTime = model.getData().getCallTime();
            }
            mainHandler.obtainMessage(10305, result).sendToTarget();
        }
    };

    /**
     * 结束通话，退出房间
     */
    private void exitActivity() {
        // Already closing: a later end reply must not open a second end screen.
        if (isFinishing()) {
            return;
        }
        // All timers and tickers are stopped before finish() so none fires into a closing screen.
        if (timer != null) {
            timer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        stopIdleTicker();
        stopCallTicker();
        finish();
        // The end screen is shown only for calls that connected; a cancelled call just closes.
        if (connected) {
            //挂断电话时跳转到挂断界面
            Intent intent = new Intent(this, CallingEnd.class);
            intent.putExtra("calltype", MyApplication.getBroadcaster().getAuth());
            // If the server did not return a call time, the text currently shown on the duration
            // label is used instead.
            if (TextUtils.isEmpty(callTime)) {
                callTime = this.timeTv.getText().toString();
            }
            intent.putExtra("calltime", callTime);
            intent.putExtra("uid", peerInfo.getUid());
            intent.putExtra("portrait", peerInfo.getPortrait());
            // For auth 2 the end screen opens only when video earnings are positive; for example,
            // videoCandy 0 closes silently even if giftCandy is 5. Other users always see it, with
            // diamonds equal to videoCandy plus giftCandy.
            if (MyApplication.getBroadcaster().getAuth() == 2) {
                intent.putExtra("giftCandy", giftCandy);
                intent.putExtra("videoCandy", videoCandy);
                //只有接受过钻才跳转对话框
                if (videoCandy <= 0) {
                    return;
                }
            } else {
                intent.putExtra("nickname", peerInfo.getNickname());
                intent.putExtra("diamonds", videoCandy + giftCandy);
            }
            startActivity(intent);
        }
    }

    /**
     * Reply 20106 saves the key and joins; a failure posts 104, which cancels with state 1.
     */
    private void requestJoinKey() {
        ApiClient.getInstance().requestJoinKey(channelId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                mainHandler.obtainMessage(20106, result).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> args) {
                mainHandler.obtainMessage(104).sendToTarget();
            }
        });
    }

    /**
     * Asks the server for a channel with the remote user; reply 20103 starts the invite, and a
     * failure ends the call through 100014.
     */
    private void requestChannel() {
        ApiClient.getInstance().requestChannel(String.valueOf(remoteUserId), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                mainHandler.obtainMessage(20103, result).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> args) {
                mainHandler.sendEmptyMessage(100014);
            }
        });
    }

    /**
     * 余额不足时弹出提示框
     */
    private void registerNoMoneyReceiver() {
        // The receiver listens for the "no_enouth_money" action and is unregistered in onDestroy.
        // Either dialog choice ends the call.
        noMoneyReceiver = new NoEnouthMoneyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no_enouth_money");
        registerReceiver(noMoneyReceiver, intentFilter);
        noMoneyReceiver.setOnNoMoneyListener(() -> DialogUtils.showAlert(CallingChatActivity.this, getResources().getString(R.string.prompt), getResources().getString(R.string.custom_not_enough), (dialog, which) -> {
            // Auth 2 users only end the call; others also open the account screen with the current
            // deposit first.
            if (MyApplication.getBroadcaster().getAuth() == 2) {
                //返回
                endCall();
            } else {
                startActivityWithData(AccountActivity.class, "" + deposit);
                endCall();
            }
        }));
    }

    /**
     * 新用户首次付费
     */
    private void chargeNewUser() {
        // Runs at most one successful charge per screen. It is called at the 50-second tick, on a
        // confirmed hang-up and when the peer leaves after 50 s; users whose auth equals
        // USER_IS_SHOW are never charged.
        if (newUserPaid) {
            return;
        }
        if (MyApplication.getBroadcaster().getAuth() == Broadcaster.USER_IS_SHOW) {
            return;
        }
        LogUtils.log("newUserPay");
        ApiClient.getInstance().chargeNewUser(channelId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                newUserPaid = true;
            }

            @Override
            public void onFailure(Map<String, ?> args) {

            }
        });
    }

    /**
     * Starts the ring timer 1 s after setup, unless the screen is finishing or stopRingTimer has
     * already cleared ringTimer.
     */
    private void startRingTimerDelayed() {
        handler.postDelayed(() -> {
            if (!isFinishing() && ringTimer != null) {
                ringTimer.schedule(1, -1);
            }
        }, 1000);
    }

    /**
     * Removes the pending tick and drops the ticker. It is created only in loadCallData, so the
     * duration stops updating for the rest of this screen.
     */
    private void stopCallTicker() {
        if (timeTicker != null) {
            handler.removeCallbacks(timeTicker);
            timeTicker = null;
        }
    }

    /**
     * Nulling allows the 20103 branch to create a fresh idle ticker if a new channel reply
     * arrives.
     */
    final void stopIdleTicker() {
        if (idleTicker != null) {
            handler.removeCallbacks(idleTicker);
            idleTicker = null;
        }
    }

    /**
     * Asks before hanging up. A confirmed hang-up on a connected call also tries the new-user
     * charge, and an unconnected call is cancelled with state 1; the negative button does nothing.
     */
    private void confirmHangUp() {
        int title = R.string.loginout_chat;
        // For an auth-2 user, the alternate title appears only between 1 and 50 seconds; at 30 s
        // it is loginout_chat_30, and at 0 s or 51 s it is loginout_chat.
        if (MyApplication.getBroadcaster().getAuth() == 2 && callSeconds > 0 && callSeconds <= 50) {
            title = R.string.loginout_chat_30;
        }
        DialogUtils.showConfirmDialog(CallingChatActivity.this, true, R.string.prompt, title, (dialog, which) -> {
            //挂断电话
            if (connected) {
                DialogUtils.showLoading(CallingChatActivity.this, false);
                chargeNewUser();
                endCall();
            } else {
                sendCallEnd(1);
            }
        }, (dialog, which) -> {
        });
    }

    /**
     * Fills the avatar and names, then either dials or gives up. A logged-out RtcManager triggers
     * a reconnect but still closes this screen.
     */
    private void bindPeerInfo() {
        GlideUtils.loadCircleImage(peerInfo.getPortrait(), avatarImg);
        tv_name.setText(peerInfo.getNickname());
        if (nameTv != null && peerInfo.getNickname() != null) {
            nameTv.setText(peerInfo.getNickname());
        }
        //先请求房间号码
        if (peerInfo.getState() == 2) {
            // Profile state 2 is shown as busy; the screen closes and status 1 is sent without
            // requesting a channel.
            showShortToast(getResources().getString(R.string.is_busy));
            finishAfterDelay();
            sendCallStatus(1);
        } else {
            if (RtcManager.getInstance().isLoggedIn()) {
                requestChannel();
            } else {
                RtcManager.getInstance().reconnect();
                showShortToast(getString(R.string.request_net_err));
                finishAfterDelay();
                sendCallStatus(1);
            }
        }
    }

    /**
     * ringTimer is nulled so the delayed start above, and any later stop, does nothing.
     */
    private void stopRingTimer() {
        if (ringTimer != null) {
            ringTimer.cancel(1);
            ringTimer = null;
        }
    }

    /**
     * connectedAt is taken before the ticker starts so its first run, 1 s later, shows about one
     * second. The gift panel shows for auth 2 users or for users whose profile is not created.
     * A later join reply (the peer rejoined) leaves the running call and its ticker as they are.
     */
    private void onCallConnected() {
        if (connected) {
            return;
        }
        stopRingTimer();
        MyApplication.getInstance().vibrate();
        DialogUtils.dismissLoading();
        stopIdleTicker();
        setCallState(2);
        connectedAt = currentTime;
        connected = true;
        handler.postDelayed(timeTicker, 1000);
        if (MyApplication.getBroadcaster().getAuth() == 2 || !MyApplication.getBroadcaster().isCreated()) {
            giftWholeLayout.setVisibility(View.VISIBLE);
        }
        // The camera switch appears only once the call is connected.
        switchImg.setVisibility(View.VISIBLE);
    }

    /**
     * Runs endCall even before connecting; with callSeconds still 0, it sends status 1.
     */
    @Override
    public void onPeerDeclined() {
        super.onPeerDeclined();
        endCall();
    }

    /**
     * Sends a call tip to the remote user with the missed-call text.
     */
    protected void sendMissedCall() {
        MessageController.sendCallTips(String.valueOf(remoteUserId), getString(R.string.call_miss1), true);
    }

    /**
     * Derives callSeconds from the difference between currentTime and the value stored when the
     * call connected, clamped at 0, and fires timed actions on exact values.
     */
    class CallTimeTicker implements Runnable {
        @Override
        public void run() {
            callSeconds = currentTime - connectedAt;
            if (callSeconds < 0) {
                callSeconds = 0;
            }
            // Re-posts itself before the checks so the one-second cadence continues while the
            // checks run.
            handler.postDelayed(this, 1000);
            handler.sendEmptyMessage(2);
            // The checks are exact matches, so each runs only on a tick where callSeconds lands on
            // that value.
            if (callSeconds == 6) {
                startTransAnimation(warnTv);
            }
            if (callSeconds == 50) {
                chargeNewUser();
            }
            // 每分钟续一次key
            if (callSeconds > 0 && callSeconds % 60 == 59) {
                // This runs at 59, 119, 179 and so on, once a minute, shortly before each full
                // minute.
                requestRenewKey();
                startTransAnimation(warnTv);
            }
        }
    }

    /**
     * One handler for every on-screen button, routed by view id.
     */
    @OnClick({R.id.img_turntable, R.id.img_close, R.id.switchImg, R.id.giftImg, R.id.local_video_view_container, R.id.refuseImg, R.id.chargeBtn})
    public void btnClickListener(View view) {
        switch (view.getId()) {
            case R.id.img_turntable:
                AlertDialog dialog = new GiftTurntableDialog(this, remoteUserId, new GiftTurntableDialog.TurntableListener() {
                    @Override
                    public void onGiftWon(Gifts gift, int giftId) {
                        LogUtils.log("gift", gift.toString() + "||" + giftId);
                        playGiftEffect(gift, giftId);
                    }

                    @Override
                    public void onGameStart() {
                        MessageController.sendGameMessage(remoteUserId, "");
                    }
                });
                dialog.show();
                // The turntable dialog is resized to the full display size with a transparent
                // background after show(), when its window exists.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
                params.width = size.x;
                params.height = size.y;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Auth-2 users notify the peer as soon as the dialog opens; others notify the peer
                // from onGameStart.
                if (MyApplication.getBroadcaster().getAuth() == 2) {
                    MessageController.sendGameMessage(remoteUserId, "");
                }
                break;
            case R.id.img_close:
                confirmHangUp();
                break;
            case R.id.switchImg:
                getRtcEngine().switchCamera();
                break;
            case R.id.giftImg:
                setCallState(3);
                giftbottomLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.local_video_view_container:
                smallContainer.removeAllViews();
                bigContainer.removeAllViews();
                // The small container's tag records what it shows; a click swaps the local and
                // remote views. The tag is first set to "REMOTE" in loadCallData and to "LOCAL"
                // when remote video first decodes.
                if (smallContainer.getTag().equals("LOCAL")) {
                    smallContainer.setTag("REMOTE");
                    setVideoView(smallContainer, remoteUserId);
                    setVideoView(bigContainer);
                } else {
                    smallContainer.setTag("LOCAL");
                    setVideoView(bigContainer, remoteUserId);
                    setVideoView(smallContainer);
                }
                break;
            // Ends at once, without the confirm dialog or the new-user charge that confirmHangUp
            // performs.
            case R.id.refuseImg:
                stopRingTimer();
                if (connected) {
                    endCall();
                } else {
                    sendCallEnd(1);
                }
                break;
            case R.id.chargeBtn:
                startActivityWithData(AccountActivity.class, "" + deposit);
                break;
            default:
                break;
        }
    }

    /**
     * Counts seconds spent waiting for the peer; handler case 1 acts on the count it sends.
     */
    class IdleTicker implements Runnable {
        private int elapsedSeconds = 0;

        @Override
        public void run() {
            // Each run sends the count and then increments it, so the messages carry 0, 1, 2 and
            // so on.
            handler.postDelayed(this, 1000);
            Message msg = handler.obtainMessage(1);
            msg.arg1 = elapsedSeconds;
            msg.sendToTarget();
            elapsedSeconds++;
        }
    }

    /**
     * Hides the gift panel if it is showing when back is handled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (giftWholeLayout.getVisibility() == View.VISIBLE) {
            giftWholeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Releases everything tied to the call: ticker, loader, money receiver, ring timer, RTC
     * channel, RtcManager and the LiveKit handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCallTicker();
        DialogUtils.dismissLoading();
        if (noMoneyReceiver != null) {
            noMoneyReceiver.clearListener();
            unregisterReceiver(noMoneyReceiver);
        }
        stopRingTimer();
        getWorkerThread().getRtcEngine().leaveChannel();
        RtcManager.getInstance().release();
        LiveKit.removeEventHandler(mainHandler);
    }

    /**
     * Events are handled on the UI thread and dropped once the screen is finishing.
     */
    @Override
    public void onExtraCallback(final int evt, final Object... data) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            handleEngineEvent(evt, data);
        });
    }

    /**
     * Shows the remote stream large and the local one small, and sets the tag so the next
     * container click swaps them back.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            smallContainer.setTag("LOCAL");
            bigContainer.removeAllViews();
            smallContainer.removeAllViews();
            setVideoView(bigContainer, String.valueOf(uid));
            setVideoView(smallContainer);
        });
    }

    /**
     * Reapplies the encryption settings from the intent after each successful join.
     */
    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        configRtcEngine();
    }

    /**
     * Back opens the hang-up dialog. The method returns false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmHangUp();
        }
        return false;
    }

    /**
     * Quality 3 and values above 4 show different warnings; 4 and anything below 3 show nothing.
     */
    @Override
    public void onLastmileQuality(final int quality) {
        runOnUiThread(() -> {
            if (quality == 3) {
                showToast(getString(R.string.poor_network2));
            } else if (quality > 4) {
                showToast(getString(R.string.poor_network3));
            }
        });
    }

    /**
     * Any remote video state change shows the weak-signal toast.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid) {
        runOnUiThread(() -> showShortToast(getString(R.string.the_signal_is_not_good)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Only the remote user's join matters; it triggers the key renewal that connects the call.
     */
    @Override
    public void onUserJoined(final int uid, int elapsed) {
        //用户加入更新key
        if (remoteUserId.equals(String.valueOf(uid))) {
            renewJoinKey();
        }
    }

    /**
     * Only the remote user going offline ends the call. The charge runs if the call passed 50 s,
     * and the ticker stops before endCall so the reported duration stays fixed.
     */
    @Override
    public void onUserOffline(final int uid, int reason) {
        if (remoteUserId.equals(String.valueOf(uid))) {
            runOnUiThread(() -> {
                if (callSeconds > 50) {
                    chargeNewUser();
                }
                showShortToast(getResources().getString(R.string.user_loginout));
                stopCallTicker();
                endCall();
            });
        }
    }

    /**
     * An empty id closes the screen at once; otherwise reply 100010 binds the profile and dials.
     */
    private void fetchPeerInfo(String peerId) {
        if (TextUtils.isEmpty(peerId)) {
            finish();
            return;
        }
        ApiClient.getInstance().getBroadcasterInfo(peerId, fetchPeerInfoCallback);
    }

    /**
     * Cancels a call that has not connected. Both reply paths post 20108, and failure passes "err"
     * as the body, so the handler always closes the screen. The status goes to the peer without
     * waiting for the reply.
     */
    private void sendCallEnd(int curCallState) {
        DialogUtils.showLoading(CallingChatActivity.this);
        ApiClient.getInstance().cancelCall(channelId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                mainHandler.obtainMessage(20108, result).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> args) {
                mainHandler.obtainMessage(20108, "err").sendToTarget();
            }
        });
        sendCallStatus(curCallState);
    }

    /**
     * Looks up the received gift; only a reply with result 0 and data posts 20102 with the parsed
     * Gifts object.
     */
    @Override
    public void onGiftReceived(String giftId) {
        super.onGiftReceived(giftId);
        LogUtils.log("收到礼物：", giftId);
        ApiClient.getInstance().getGiftInfo(giftId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("礼物状态：", result);
                GiftInfoResult gifts = JsonUtils.fromJson(result, GiftInfoResult.class);
                if (gifts != null && gifts.getResult() == 0 && gifts.getData() != null) {
                    mainHandler.obtainMessage(20102, gifts.getData()).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onCallStateChanged(int newState) {
        super.onCallStateChanged(newState);
    }

    /**
     * Only status 4 carries text, the formatted call duration; every other status sends an empty
     * string.
     */
    protected void sendCallStatus(int status) {
        if (status == 4) {
            MessageController.sendCallStatus(String.valueOf(remoteUserId), TimeUtils.formatDuration(callSeconds), status, true);
        } else {
            MessageController.sendCallStatus(String.valueOf(remoteUserId), "", status, true);
        }
    }

    /**
     * Leaves the RTC channel and stops receiving engine events while paused.
     */
    @Override
    protected void pauseCall() {
        super.pauseCall();
        this.leaveRtcChannel();
        getRtcEventManager().removeEventHandler(this);
        isResumed = false;
    }

    @Override
    protected void setupCallView() {
        super.setupCallView();
        // A tap in the gift popup sends the gift at the same position in the app-wide gift list,
        // and only if that list is non-empty.
        giftPopupView.setMyOnItemClickListener(position -> {
            if (MyApplication.getInstance().getGifts() != null && MyApplication.getInstance().getGifts().size() > 0) {
                sendGiftToPeer(MyApplication.getInstance().getGifts().get(position), remoteUserId, 1);
            }
        });
        // Local preview starts in the big container 200 ms later; it is replaced when remote video
        // first decodes.
        new Handler().postDelayed(() -> {
            setVideoView(bigContainer);
            getRtcEngine().startPreview();
        }, 200);
        // The sent and received diamond totals start at 0 for each call.
        receivedDiamonds = 0;
        sentDiamonds = 0;
        //通话事件
        getRtcEventManager().addEventHandler(this);
        LiveKit.addEventHandler(mainHandler);
    }

    /**
     * Sets up the call, then either binds the profile passed in or fetches it, which leads to the
     * channel request.
     */
    @Override
    protected void loadCallData() {
        super.loadCallData();
        // The ring timer and call ticker must exist before anything can stop or start them.
        ringTimer = new CallTimer(this);
        timeTicker = new CallTimeTicker();
        getRtcEngine().leaveChannel();
        if (getEngineConfig() != null) {
            // The local RTC uid comes from the stored user id, which must parse as an int.
            getEngineConfig().mUid = Integer.parseInt(SpUtils2.getInstance().getUid());
        }
        remoteUserId = getIntent().getStringExtra("remote_user");
        //初始化RtcManager
        RtcManager.getInstance().setHandler(handler);
        configRtcEngine();
        //设置小图的tag
        smallContainer.setTag("REMOTE");
        //初始化弹出的礼物界面
        giftPopupView = new GiftPupopView(this);
        registerNoMoneyReceiver();
        // A profile passed in lets dialing start immediately; otherwise it is fetched by remote id
        // first.
        if (getIntent().getSerializableExtra("Object_data") != null) {
            this.peerInfo = (Broadcaster) getIntent().getSerializableExtra("Object_data");
            LogUtils.log("用户信息传过来了，直接拨打");
            bindPeerInfo();
        } else {
            LogUtils.log("用户信息没有传过来了，重新获取");
            fetchPeerInfo(remoteUserId);
        }
        startRingTimerDelayed();
        MyApplication.getInstance().addActivity(this);
        initCallState();
        pendingEvents.clear();
        initCallViews();
        getRtcEngine().enableLastmileTest();
        LiveKit.addEventHandler(mainHandler);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Handles engine events already moved to the UI thread by onExtraCallback; the codes below are
     * those the engine worker passes.
     */
    private void handleEngineEvent(final int evt, final Object... data) {
        switch (evt) {
            case 10:
                IRtcEngineEventHandler.RemoteVideoStats stats = ((IRtcEngineEventHandler.RemoteVideoStats) data[0]);
                if (stats == null) {
                    break;
                }
                if (String.valueOf(stats.uid).equals(remoteUserId)) {
                    // A zero remote frame rate shows the voice-only view once, and a positive rate
                    // hides it again. voiceShown keeps repeated stats from toggling the view.
                    if (stats.rendererOutputFrameRate <= 0) {
                        if (voiceShown) {
                            return;
                        }
                        runOnUiThread(() -> view_voice.setVisibility(View.VISIBLE));
                        voiceShown = true;
                    } else {
                        if (voiceShown) {
                            runOnUiThread(() -> view_voice.setVisibility(View.GONE));
                            voiceShown = false;
                        }
                    }
                }
                break;
            case 8:
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                if (infos.length == 1) {
                    int uid = infos[0].uid;
                }
                break;
            case 13:
                // Shows the no-network toast only when the event's first value is 3.
                if (((Integer) data[0]) == 3) {
                    showToast(getString(R.string.msg_no_network_connection));
                }
                break;
            // Stops the call locally, broadcasts the net-error action, reports the end and closes
            // the screen at once rather than waiting for the end reply.
            case 14:
                leaveRtcChannel();
                stopCallTicker();
                stopIdleTicker();
                Intent intent = new Intent();
                intent.setAction("com.miumiu.yizhiliao.agora.net.error");
                sendBroadcast(intent);
                endCall();
                this.exitActivity();
                break;
            case 19:
                requestRenewKey();
                break;
        }
    }

    @Override
    public void onVideoStateChanged(int newState) {
        super.onVideoStateChanged(newState);
    }

    /**
     * Handles the numbered messages that callbacks in this file post to mainHandler, plus LiveKit
     * codes.
     */
    @Override
    public void handleCallMessage(Message msg) {
        switch (msg.what) {
            case LiveKit.MESSAGE_VIDEO_GAME:
                img_turntable.startAnimation(turntableAnim);
                if (MyApplication.getBroadcaster().getAuth() != 2) {
                    showToast(getString(R.string.turntable_win));
                }
                break;
            // Join-key request failed or was rejected: cancel with state 1.
            case 104:
                sendCallEnd(1);
                break;
            // A profile that fails to parse or has a non-zero result leaves the screen waiting.
            case 100010:
                BroadcasterInfoResult broadcastResult = JsonUtils.fromJson((String) msg.obj, BroadcasterInfoResult.class);
                if (broadcastResult != null && broadcastResult.getResult() == 0 && broadcastResult.getData() != null) {
                    this.peerInfo = broadcastResult.getData();
                    bindPeerInfo();
                }
                break;
            // Used for failed profile, channel or invite requests: end, close and explain.
            case 100014:
                endCall();
                exitActivity();
                showShortToast(getResources().getString(R.string.quit_by_net));
                break;
            // End reply: the peer is told and its view reset unless the call timed out, then the
            // screen is torn down.
            case 10305:
                DialogUtils.dismissLoading();
                if (!this.callTimedOut) {
                    notifyPeerLeft(String.valueOf(remoteUserId));
                    resetPeerView();
                }
                this.leaveRtcChannel();
                this.stopIdleTicker();
                this.stopCallTicker();
                this.exitActivity();
                break;
            // Cancel reply: on result 0 with a channel, RtcManager leaves it for the remote user.
            // The screen closes in every case, including the "err" body from a failed request.
            case 20108:
                DialogUtils.dismissLoading();
                try {
                    BaseResult baseResult = JsonUtils.fromJson((String) msg.obj, BaseResult.class);
                    if (baseResult != null) {
                        if (baseResult.getResult() == 0) {
                            if (!TextUtils.isEmpty(channelId)) {
                                RtcManager.getInstance().leaveChannel(channelId, remoteUserId + "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finishAfterDelay();
                break;
            // Channel reply. A body that fails to parse only shows a network toast.
            case 20103:
                ChannelResult channelResult = JsonUtils.fromJson((String) msg.obj, ChannelResult.class);
                if (channelResult != null) {
                    int result = channelResult.getResult();
                    switch (result) {
                        // The channel id is stored in the engine config, which leaveRtcChannel
                        // later reads, and in preferences. The idle countdown starts only if none
                        // is running.
                        case 0:
                            channelId = channelResult.getData().getChannel();
                            getEngineConfig().mChannel = channelId;
                            SpUtils2.getInstance().putString("channel", channelId);
                            RtcManager.getInstance().joinChannel(channelId, remoteUserId, JsonUtils.toJson(MyApplication.getBroadcaster()), inviteCallback);
                            if (idleTicker == null) {
                                idleTicker = new IdleTicker();
                                handler.postDelayed(idleTicker, 1000);
                            }
                            break;
                        // Low balance: both dialog buttons end the call, and the positive one also
                        // opens the account screen with "0". The dialog appears only while
                        // resumed.
                        case 8:
                            //余额不足
                            if (isResumed) {
                                DialogUtils.showConfirmDialog(CallingChatActivity.this, R.string.prompt_buy, R.string.dialog_buy_diamond, (dialog, which) -> {
                                    endCall();
                                    startActivityWithData(AccountActivity.class, "0");
                                }, (dialog, which) -> {
                                    //返回
                                    endCall();
                                });
                            }
                            break;
                        // Any other result ends the call and shows the server's message.
                        default:
                            //其他错误码直接退出
                            endCall();
                            showShortToast(channelResult.getMessage());
                    }
                } else {
                    showShortToast(getString(R.string.request_net_err));
                }
                break;
            // The key, deposit and expiry are saved so renewJoinKey can resend them when the peer
            // joins; the loader shown here is dismissed in onCallConnected.
            case 20106:
                //服务器分配joinKey成功
                JoinKeyResult result = JsonUtils.fromJson((String) msg.obj, JoinKeyResult.class);
                if (result != null && result.getResult() == 0) {
                    String key = result.getData().getKey();
                    SpUtils2.getInstance().putString("joinKey", key);
                    SpUtils2.getInstance().putInt("diamond", result.getData().getDeposit());
                    SpUtils2.getInstance().putString("expireAt", result.getData().getExpireAt());
                    //正式加入channel
                    getWorkerThread().joinChannel(channelId, getEngineConfig().mUid);
                    refuseLayout.setVisibility(View.GONE);
                    DialogUtils.showLoading(CallingChatActivity.this, "Connecting...");
                } else {
                    mainHandler.obtainMessage(104).sendToTarget();
                }
                break;
            // Renewal after the peer joins: connect first, then apply the token and the balance. A
            // rejected or unparsable reply ends the call.
            case 20109:
                JoinKeyResult joinResult = JsonUtils.fromJson((String) msg.obj, JoinKeyResult.class);
                if (joinResult != null && joinResult.getResult() == 0) {
                    onCallConnected();
                    getRtcEngine().renewToken(joinResult.getData().getKey());
                    SpUtils2.getInstance().putInt("diamond", joinResult.getData().getDeposit());
                    //应用JoinKey
                    applyJoinKey(joinResult.getData());
                } else if (joinResult != null) {
                    showShortToast(joinResult.getMessage());
                    endCall();
                } else {
                    endCall();
                }
                break;
            // Minute renewal: same token and balance update as 20109, without connecting.
            case 20104:
                JoinKeyResult renewResult = JsonUtils.fromJson((String) msg.obj, JoinKeyResult.class);
                if (renewResult != null && renewResult.getResult() == 0) {
                    getWorkerThread().getRtcEngine().renewToken(renewResult.getData().getKey());
                    SpUtils2.getInstance().putInt("diamond", renewResult.getData().getDeposit());
                    applyJoinKey(renewResult.getData());
                } else if (renewResult != null) {
                    showShortToast(renewResult.getMessage());
                    endCall();
                } else {
                    endCall();
                }
                break;
            // Renewal request failed: the duration is frozen and the call ends.
            case 20105:
                stopCallTicker();
                endCall();
                break;
            // Gift-send reply; the gift itself travels as JSON in the message bundle.
            case 20107:
                SendGiftResult sendResult = JsonUtils.fromJson((String) msg.obj, SendGiftResult.class);
                if (sendResult != null) {
                    switch (sendResult.getResult()) {
                        // The gift's diamonds are added to sentDiamonds, and the new deposit
                        // updates the broadcaster and the balance label.
                        case 0:
                            Gifts gift = JsonUtils.fromJson(msg.getData().getString("gift"), Gifts.class);
                            if (gift != null) {
                                LogUtils.log("giftuid:", gift.toString());
                                showGiftAnimation(gift.getUid() + ":1", gift, 1, true);
                                playGiftEffect(gift, sendResult.getData().getUid());
                                sentDiamonds += gift.getDiamonds();
                            }
                            deposit = sendResult.getData().getDeposit();
                            MyApplication.getBroadcaster().setDeposit(deposit);
                            banlanceTv.setText(String.valueOf(deposit));
                            MyApplication.getInstance().vibrate();
                            break;
                        // Result 8 offers a top-up; the call continues in either case.
                        case 8:
                            DialogUtils.showConfirmDialog(this, R.string.prompt_buy, R.string.not_enough_pay, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivityWithData(AccountActivity.class, "0");
                                }
                            }, (dialog, which) -> {
                                //返回
                            });
                            MyApplication.getInstance().vibrate();
                            break;
                        default:
                            showShortToast(sendResult.getMessage());
                            break;
                    }
                } else {
                    showShortToast(getString(R.string.request_net_err));
                }
                break;
            // Received gift: animate it and, when coins are on, add its diamonds to
            // receivedDiamonds and refresh the charge tip.
            case 20102:
                Gifts gift = (Gifts) msg.obj;
                if (gift != null) {
                    showGiftAnimation(gift.getUid() + ":2", gift, 2, true);
                    MyApplication.getInstance().vibrate();
                    //金币更新
                    if (coinEnabled) {
                        jingbiLayout.setVisibility(View.VISIBLE);
                        receivedDiamonds += gift.getDiamonds();
                        int chargeValues = MyApplication.getBroadcaster().getChargeValues();
                        if (chargeValues > 0) {
                            showChargeTip(callSeconds, chargeValues);
                        }
                    }
                }
                break;
            // The peer asked for a gift; the dialog's choice is matched by uid against the
            // app-wide gift list.
            case LiveKit.MESSAGE_GET_GIFT:
                io.rong.imlib.model.Message giftMsg = (io.rong.imlib.model.Message) msg.obj;
                if (giftMsg != null) {
                    GetGiftMessage giftMessage = (GetGiftMessage) giftMsg.getContent();
                    GiftReceivedDialog giftReceivedDialog = new GiftReceivedDialog(CallingChatActivity.this, R.style.dialog, giftMessage, giftId -> {
                        if (MyApplication.getInstance().getGifts() == null) return;
                        // Each listed gift whose uid matches is sent, and nothing happens if the
                        // list is null.
                        for (Gifts listed : MyApplication.getInstance().getGifts()) {
                            if (listed.getUid() == giftId) {
                                sendGiftToPeer(listed, remoteUserId, 1);
                            }
                        }
                    });
                    giftReceivedDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a join-key reply: the balance goes to both labels and the broadcaster, then the
     * time-limit and earnings tips are shown.
     */
    private void applyJoinKey(JoinKey joinKey) {
        if (joinKey == null) {
            return;
        }
        int membershipTime = joinKey.getSustain();
        joinKey.getPeerSustain();
        deposit = joinKey.getDeposit();
        String depositStr = deposit + "";
        balanceTv.setText(String.format(getResources().getString(R.string.my_count2), depositStr));
        MyApplication.getBroadcaster().setDeposit(deposit);
        banlanceTv.setText(depositStr);
        //没有限时情况处理
        boolean isLimitTime = membershipTime == -1;
        // A sustain of -1 means no limit and shows nothing. A sustain of 2 shows formatSustain(2)
        // in the tip and starts the call timer, and 3 shows nothing.
        if (!isLimitTime && membershipTime <= 2) {
            try {
                String sustainText = TimeUtils.formatSustain(membershipTime);
                String tip = String.format(getResources().getString(R.string.video_chat_time), sustainText);
                claatimeTv.setText(tip);
                startCallTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            //赚钻提示显示
            if (coinEnabled) {
                // The earnings tip uses the current callSeconds and is shown only when the charge
                // value is positive.
                jingbiLayout.setVisibility(View.VISIBLE);
                int chargeValues = MyApplication.getBroadcaster().getChargeValues();
                if (chargeValues > 0) {
                    showChargeTip(callSeconds, chargeValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null gifts are ignored; others go to the remote user with count 1.
     */
    @Override
    public void onGiftSent(Gifts gift) {
        super.onGiftSent(gift);
        if (gift == null) {
            return;
        }
        sendGiftToPeer(gift, remoteUserId, 1);
    }

    /**
     * Auth-2 users do not pay; they ask the peer for the gift, limited to one confirmed request
     * per 30 s. Other users send it through the server while the IM connection is up.
     */
    private void sendGiftToPeer(Gifts gift, String uid, int count) {
        if (MyApplication.getBroadcaster().getAuth() == 2) {
            Date date = new Date();
            //30秒限制
            long interval = 30 * 1000;
            long now = date.getTime();
            long gap = now - lastGiftTime;
            // The gap must exceed 30000 ms: a request 20000 ms after the last confirmed one is
            // refused, and one at 31000 ms opens the dialog. lastGiftTime changes only when the
            // dialog is confirmed.
            if (gap > interval) {
                new SendGiftDialog(CallingChatActivity.this, R.style.dialog, gift, giftName -> {
                    MessageController.sendGetGiftMessage(remoteUserId, giftName);
                    lastGiftTime = new Date().getTime();
                    showToast(getString(R.string.ask_done));
                }).show();
            } else {
                showToast(getString(R.string.too_frequent));
            }
        } else {
            // Without an IM connection, a server reconnect is started and nothing is sent; on
            // success, the raw reply and the gift JSON are posted as 20107.
            if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                ApiClient.getInstance().sendGift(String.valueOf(gift.getUid()), uid, String.valueOf(count), new HttpCallback() {
                    @Override
                    public void onSuccess(String content) {
                        Message msg = new Message();
                        msg.what = 20107;
                        msg.obj = content;
                        Bundle data = new Bundle();
                        data.putString("gift", JsonUtils.toJson(gift));
                        msg.setData(data);
                        mainHandler.sendMessage(msg);
                    }
                });
            } else {
                ServerConnector.getInstance().reconnect();
                showShortToast(getString(R.string.request_net_err));
            }
        }
    }

}
