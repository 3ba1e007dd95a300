package com.weltatra.yizhiliao.activity.videocall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.google.gson.reflect.TypeToken;
import com.weltatra.yizhiliao.adapter.GiftAdapter;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.entity.VideoCallRecordEntity;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the two call screens share (CallingChatActivity calls out, VideoChatAnchorActivity answers):
 * the views around the video (call time, balance, gift panel, earnings, charge warning, gift
 * notice), the call clock, the video views, gift notices to the peer, the low-balance countdown
 * and the call records kept for upload ("chat_record"). On create it starts the RTC worker, then
 * runs loadCallData and setupCallView; mainHandler messages go to handleCallMessage; a gift the
 * peer sent ("gift_broadcast" from the IM client) goes to onGiftReceived; a gift picked in the
 * panel goes to onGiftSent.
 */
public abstract class VideoChatBaseActivity extends BaseActivity {
    private static final Type RECORDS = new TypeToken<List<VideoCallRecordEntity>>() {
    }.getType();
    private static final long CLOCK_SPAN = 24 * 3600 * 1000L;

    protected String channelId;
    protected String remoteUserId;
    protected Broadcaster peerInfo;
    /** Seconds on the call clock since initCallState, its value when the call connected, and the connected time. */
    protected int currentTime, connectedAt, callSeconds;
    protected int joinRenewCount, checkPayCount, callDiamonds;
    protected int videoCandy, giftCandy, receivedDiamonds, sentDiamonds;
    protected String callTime;
    /** The call clock, and the low-balance countdown of startCallTimer. */
    protected CountDownTimer timer, countdownTimer;
    protected boolean voiceShown, coinEnabled;
    protected final List<VideoCallRecordEntity> pendingEvents = new ArrayList<>();

    protected TextView timeTv, nameTv, balanceTv, banlanceTv, claatimeTv;
    protected View warnTv, giftWholeLayout, giftbottomLayout, jingbiLayout, switchImg, view_voice, img_turntable;
    protected ViewGroup smallContainer, bigContainer;
    protected Animation turntableAnim;
    private TextView jingbiTv, giftAnimTv;
    private ImageView giftAnimImg;
    private View giftAnimLayout;
    private GiftAdapter giftAdapter;
    private final List<Gifts> panelGifts = new ArrayList<>();

    private final BroadcastReceiver giftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onGiftReceived(intent.getStringExtra("intend_data"));
        }
    };

    @Override
    protected void setupWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initViews() {
        timeTv = findViewById(R.id.timeTv);
        nameTv = findViewById(R.id.nameTv);
        balanceTv = findViewById(R.id.balanceTv);
        banlanceTv = findViewById(R.id.banlanceTv);
        claatimeTv = findViewById(R.id.claatimeTv);
        warnTv = findViewById(R.id.warnTv);
        giftWholeLayout = findViewById(R.id.giftWholeLayout);
        giftbottomLayout = findViewById(R.id.giftbottomLayout);
        jingbiLayout = findViewById(R.id.jingbiLayout);
        jingbiTv = findViewById(R.id.jingbiTv);
        switchImg = findViewById(R.id.switchImg);
        view_voice = findViewById(R.id.view_voice);
        img_turntable = findViewById(R.id.img_turntable);
        smallContainer = findViewById(R.id.local_video_view_container);
        bigContainer = findViewById(R.id.bigContainer);
        giftAnimLayout = findViewById(R.id.giftAnimLayout);
        giftAnimImg = findViewById(R.id.giftAnimImg);
        giftAnimTv = findViewById(R.id.giftAnimTv);
        GridView giftGridView = findViewById(R.id.giftGridView);
        giftAdapter = new GiftAdapter(this, panelGifts);
        giftGridView.setAdapter(giftAdapter);
        giftGridView.setOnItemClickListener((parent, view, position, id) -> {
            giftbottomLayout.setVisibility(View.GONE);
            onGiftSent(panelGifts.get(position));
        });
    }

    /** The call screens need the RTC engine at once, so the worker is started here (once per app). */
    @Override
    protected void initData() {
        ((MyApplication) getApplication()).initWorkerThread();
        loadCallData();
        setupCallView();
        registerReceiver(giftReceiver, new IntentFilter("gift_broadcast"));
    }

    @Override
    protected void releaseResources() {
        unregisterReceiver(giftReceiver);
        stopTimers();
    }

    @Override
    public void handleMessage(Message msg) {
        handleCallMessage(msg);
    }

    /** Leaving the screen ends the call's engine use (pauseCall); a screen only covered keeps the call. */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            pauseCall();
        }
    }

    protected void loadCallData() {
    }

    protected void setupCallView() {
    }

    protected void pauseCall() {
        stopTimers();
    }

    /** Starts the call clock and decides whether earnings are shown (anchors earn from calls). */
    protected void initCallState() {
        coinEnabled = MyApplication.getBroadcaster().getAuth() == 2;
        voiceShown = false;
        timer = new CountDownTimer(CLOCK_SPAN, 1000) {
            @Override
            public void onTick(long left) {
                currentTime = (int) ((CLOCK_SPAN - left) / 1000);
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    protected void initCallViews() {
        String deposit = String.valueOf(MyApplication.getBroadcaster().getDeposit());
        balanceTv.setText(getString(R.string.my_count2, deposit));
        banlanceTv.setText(deposit);
        turntableAnim = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turntableAnim.setDuration(2000);
    }

    /** 2: the call is on (time shown, gift panel closed); 3: the gift panel is filled with the gift list and the balance. */
    protected void setCallState(int state) {
        if (state == 2) {
            timeTv.setVisibility(View.VISIBLE);
            giftbottomLayout.setVisibility(View.GONE);
        } else if (state == 3) {
            List<Gifts> gifts = MyApplication.getInstance().getGifts();
            panelGifts.clear();
            if (gifts != null) {
                panelGifts.addAll(gifts);
            }
            giftAdapter.setData(panelGifts);
            giftAdapter.notifyDataSetChanged();
            banlanceTv.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        }
        onCallStateChanged(state);
    }

    public void onCallStateChanged(int newState) {
    }

    public void onVideoStateChanged(int newState) {
    }

    public void onPeerDeclined() {
    }

    /** A gift the peer sent arrived (its id). */
    public void onGiftReceived(String giftId) {
    }

    /** A gift was picked in the gift panel. */
    public void onGiftSent(Gifts gift) {
    }

    public void handleCallMessage(Message msg) {
    }

    /** The remote user's video in container. */
    protected void setVideoView(ViewGroup container, String uid) {
        SurfaceView view = RtcEngine.CreateRendererView(this);
        container.addView(view);
        getWorkerThread().getRtcEngine().setupRemoteVideo(new VideoCanvas(view, 1, Integer.parseInt(uid)));
    }

    /** The local camera preview in container. */
    protected void setVideoView(ViewGroup container) {
        SurfaceView view = RtcEngine.CreateRendererView(this);
        view.setZOrderMediaOverlay(true);
        container.addView(view);
        getWorkerThread().preview(true, view, getEngineConfig().mUid);
    }

    /** Shows view and fades it out over 3 s. */
    protected void startTransAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(3000);
        view.startAnimation(fade);
        view.postDelayed(() -> view.setVisibility(View.GONE), 3000);
    }

    /** Shows the gift notice: direction 1 for a gift sent, 2 for one received. */
    protected void showGiftAnimation(String key, Gifts gift, int direction, boolean show) {
        if (!show) {
            return;
        }
        GlideUtils.loadImage(gift.getIcon(), giftAnimImg);
        giftAnimTv.setText(getString(direction == 1 ? R.string.gift_sent : R.string.gift_received, gift.getName()));
        startTransAnimation(giftAnimLayout);
    }

    /** Tells the peer a gift was sent (a gift message in the chat, which the peer's call screen shows). */
    protected void playGiftEffect(Gifts gift, int giftId) {
        String content = getString(R.string.gift_message, gift.getName(), String.valueOf(gift.getDiamonds()));
        MessageController.saveMessage(remoteUserId,
                MessageController.createGiftMessageWithExtend(content, gift.getIcon(), System.currentTimeMillis(), giftId), true);
    }

    /** The anchor's earnings so far: the price of each started minute plus the gifts received. */
    protected void showChargeTip(int seconds, int price) {
        jingbiTv.setText(getString(R.string.earned, (seconds / 60 + 1) * price + receivedDiamonds));
    }

    /** Keeps the call's length under "chat_record" until MainActivity has reported it to the server. */
    protected void syncCallTime(String channel, int seconds) {
        List<VideoCallRecordEntity> stored = JsonUtils.fromJson(SpUtils2.getInstance().getString("chat_record"), RECORDS);
        pendingEvents.clear();
        if (stored != null) {
            pendingEvents.addAll(stored);
        }
        for (Iterator<VideoCallRecordEntity> it = pendingEvents.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getChannel(), channel)) {
                it.remove();
            }
        }
        pendingEvents.add(new VideoCallRecordEntity(channel, seconds));
        SpUtils2.getInstance().putString("chat_record", JsonUtils.toJson(pendingEvents));
    }

    /** The call ended: an invitation to uid still out is withdrawn, so the peer stops ringing. */
    protected void notifyPeerLeft(String uid) {
        if (channelId != null) {
            RtcManager.getInstance().leaveChannel(channelId, uid);
        }
    }

    /** Drops the ended call's stored keys and its video views. */
    protected void resetPeerView() {
        SpUtils2 prefs = SpUtils2.getInstance();
        prefs.putString("joinKey", "");
        prefs.putString("expireAt", "");
        prefs.putString("channel", "");
        bigContainer.removeAllViews();
        smallContainer.removeAllViews();
    }

    /**
     * The balance pays for two minutes or less (the caller has set claatimeTv's text): the notice
     * shows, and a minute later the low-balance broadcast "no_enouth_money" goes out.
     */
    protected void startCallTimer() {
        claatimeTv.setVisibility(View.VISIBLE);
        if (countdownTimer == null) {
            countdownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long left) {
                }

                @Override
                public void onFinish() {
                    sendBroadcast(new Intent("no_enouth_money").setPackage(getPackageName()));
                }
            }.start();
        }
    }

    private void stopTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
