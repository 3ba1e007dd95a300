/*
 * Shows one page about a single broadcaster: profile, price, online state, like count, up to six
 * ranking avatars, and an auto-played profile video. setBroadcaster supplies the first object and
 * initViews binds it. When the page becomes visible, loadBroadcasterInfo fetches full info, and
 * its response goes through mainHandler to handleMessage2. That handler replaces broadcaster,
 * caches a SimpleBroadcaster, rebinds, and picks a video for playVideo. Playback is released on
 * pause or when hidden and restarted when shown again. Clicks open profile, chat, ranking or
 * calling screens, or toggle follow, with calls gated by self, busy and deposit checks.
 */
package com.weltatra.yizhiliao.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.activity.RankActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.LeaderboardArr;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.entity.SimpleBroadcaster;
import com.weltatra.yizhiliao.listener.OnPreparingClickListener;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.DensityUtils;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.weltatra.yizhiliao.view.MyJzvdStd;

import java.util.Date;
import java.util.Map;

public class PlayVideoFragment extends BaseFragment {

    @BindView(R.id.view_busy)
    TextView view_busy;
    @BindView(R.id.videoView)
    MyJzvdStd videoView;
    @BindView(R.id.view_info)
    LinearLayout view_info;
    @BindView(R.id.avatarImg)
    ImageView avatarImg;
    @BindView(R.id.memberNameTv)
    TextView memberNameTv;
    @BindView(R.id.img_like)
    ImageView img_like;
    @BindView(R.id.memeTv)
    TextView memeTv;
    @BindView(R.id.priceDescTv)
    TextView priceDescTv;
    @BindView(R.id.btn_call)
    LinearLayout btn_call;
    @BindView(R.id.img_bg)
    ImageView img_bg;
    @BindView(R.id.progressbar_degree)
    ProgressBar progressbar_degree;
    @BindView(R.id.view_online)
    TextView view_online;
    @BindView(R.id.view_offline)
    TextView view_offline;
    @BindView(R.id.play_finish)
    LinearLayout play_finish;
    @BindView(R.id.btn_replay)
    LinearLayout btn_replay;
    @BindView(R.id.txt_like)
    TextView txt_like;
    @BindView(R.id.view_ranking_list)
    LinearLayout view_ranking_list;
    @BindView(R.id.ly_rank)
    LinearLayout ly_rank;

    /**
     * Starts as the object from setBroadcaster and is replaced by the server copy in
     * handleMessage2; bindings and click handlers all read it.
     */
    private Broadcaster broadcaster;
    /**
     * Set true only when initViews shows the info panel; MSG_UPDATE_BROADCASTER_INFO rebinds only
     * while it is true.
     */
    private boolean isInfoShown = false;
    /**
     * True from completion until the next preparing callback; while true, bindBroadcaster adds no
     * ranking avatars.
     */
    private boolean isVideoFinished = false;
    public boolean isSelf = true;
    /**
     * Last value passed to setUserVisibleHint; it gates loading in initViews, binding in
     * bindBroadcaster and the like-count update in postLike.
     */
    private boolean isVisibleToUser;
    /**
     * Set by playVideo; from then on onPause and hiding release the player, and showing restarts
     * it.
     */
    private boolean isVideoStarted = false;
    /**
     * Set only after a successful info response, so setUserVisibleHint keeps requesting info until
     * one succeeds.
     */
    private boolean isInfoLoaded = false;
    /**
     * Millisecond time of the last accepted like, or of the last tap rejected as too frequent; 0
     * lets the first tap through.
     */
    private long lastLikeTime = 0;
    private String videoUrl;
    /**
     * Proxied full URL built in playVideo; replay reuses it without rebuilding.
     */
    String playUrl;

    private void playVideo(String url) {
        videoUrl = url;
        isVideoStarted = true;

        DialogUtils.showLoading(getActivity());
        LogUtils.log("播放视频：" + url);
        play_finish.setVisibility(View.GONE);
        btn_replay.setVisibility(View.VISIBLE);
        // The stored path is made absolute with ApiConstants.getFullUrl and then routed through
        // the application's proxy before being handed to the player.
        playUrl = MyApplication.getProxy(getContext()).getProxyUrl(ApiConstants.getFullUrl(videoUrl));
        videoView.setUp(playUrl, "");
        // The loading dialog shown above stays until this preparing callback, which also hides the
        // cover image.
        videoView.addOnPreparingClickListener(new OnPreparingClickListener() {
            @Override
            public void onPreparingClick(String url, int screen) {
                DialogUtils.dismissLoading();
                img_bg.setVisibility(View.GONE);
                videoView.setBackground(null);
                isVideoFinished = false;
                LogUtils.log("播放视频2");
            }
        });
        // On completion the cover, replay button and finish overlay come back, and isVideoFinished
        // stops ranking avatars from being added.
        videoView.addOnFinshClickListenermRetryLayout((finishedUrl, screen1) -> {
            LogUtils.log("播放视频3");
            isVideoFinished = true;
            img_bg.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.VISIBLE);
            play_finish.setVisibility(View.VISIBLE);
        });
        videoView.addOnErrorClickListener((errorUrl, screen2) -> DialogUtils.showAlert(getActivity(), R.string.prompt, R.string.video_loading_failed));
        // Started once the listeners are set: startVideo itself enters the preparing state.
        videoView.startVideo();
        LogUtils.log("播放视频1");
    }

    /**
     * State 0 shows the normal icon and 1 the selected one; any other value leaves the icon, but
     * the count is always refreshed from broadcaster.
     */
    private void updateLikeView(int state) {
        if (state == 0) {
            img_like.setImageResource(R.drawable.profile_like_normal);
        } else if (state == 1) {
            img_like.setImageResource(R.drawable.profile_like_sel);
        }

        txt_like.setText(String.valueOf(broadcaster.getLikeCount()));
    }

    /**
     * Checks in order: no broadcaster, calling oneself (uid match), and state 2 (busy); each ends
     * with a toast before the balance check is reached.
     */
    private void onCallClick() {
        if (broadcaster == null) {
            showToast(getResources().getString(R.string.request_err));

            return;
        }

        String myUserId = SpUtils2.getInstance().getUid();

        if (myUserId.equals(broadcaster.getUid())) {
            showToast(getResources().getString(R.string.cannot_chat_self));

            return;
        }

        if (broadcaster.getState() == 2) {
            showToast(getResources().getString(R.string.is_busy));

            return;
        }

        checkBalanceAndCall();
    }

    /**
     * The price is the broadcaster's chargeValues only when getAuth() is 2, otherwise 0. For
     * example, with auth 2, a price of 30 and a deposit of 20, the buy dialog opens; a deposit of
     * 30 starts the call.
     */
    private void checkBalanceAndCall() {
        int chargeValues = 0;

        if (broadcaster.getAuth() == 2) {
            chargeValues = broadcaster.getChargeValues();

            // An auth-2 broadcaster with a price of zero or less aborts with the request error
            // toast instead of calling.
            if (chargeValues <= 0) {
                showToast(getString(R.string.request_err));
                return;
            }
        }

        if (MyApplication.getBroadcaster().getDeposit() < chargeValues) {
            // The positive button opens AccountActivity with "0"; the negative button only closes
            // the dialog.
            DialogUtils.showConfirmDialog(getActivity(), R.string.prompt_buy, R.string.dialog_buy_diamond,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityWithData(AccountActivity.class, "0");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            Intent intent = new Intent(getActivity(), CallingChatActivity.class);
            intent.putExtra("remote_user", broadcaster.getUid());
            intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
            intent.putExtra("xdL_encr_key_", "");
            // The broadcaster object goes along under "Object_data" next to its uid.
            intent.putExtra("Object_data", broadcaster);

            startActivity(intent);
        }
    }

    /**
     * Does nothing without a broadcaster; otherwise it shows the cover and finish overlay and
     * hides replay while the request runs.
     */
    private void loadBroadcasterInfo() {
        if (broadcaster != null) {
            img_bg.setVisibility(View.VISIBLE);
            play_finish.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.GONE);
            ApiClient.getInstance().getBroadcasterInfo(broadcaster.getUid(), infoCallback);
            DialogUtils.showLoading(getActivity());
        }
    }

    /**
     * Success passes the raw response string to the main thread, and all parsing happens in
     * handleMessage2.
     */
    HttpCallback infoCallback = new HttpCallback() {
        @Override
        public void onSuccess(String response) {
            LogUtils.log("response 用户信息2", response);

            mainHandler.obtainMessage(MSG_GET_BROADCASTER_INFO_DONE, response).sendToTarget();
        }

        @Override
        public void onFailure(Map<String, ?> error) {
            // Only hides the loading dialog. isInfoLoaded stays false, so the next visible call of
            // setUserVisibleHint requests the info again.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.dismissLoading();
                }
            });
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Only after playVideo has run: releases every Jzvd player and restores the cover and
        // overlay, as the hide branch of setUserVisibleHint does.
        if (isVideoStarted) {
            LogUtils.log("onPause");
            videoView.dissmissControlView();
            Jzvd.releaseAllVideos();
            img_bg.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.VISIBLE);
            play_finish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Records visibility. While visible and isAdded() holds, it loads info until one load succeeds and
     * resumes a started video. Once hidden, it releases all players.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        LogUtils.log("显示隐藏visible" + visible);

        isVisibleToUser = visible;

        // isAdded() guards calls made before attachment; initViews then loads the info itself if
        // the page is already visible.
        if (isVisibleToUser && isAdded()) { // 当fragment可见的时候才加载数据
            if (!isInfoLoaded)
                loadBroadcasterInfo();

            if (isVideoStarted) {
                // Restarts the player that playVideo set up and hides the finish overlay.
                videoView.startVideo();
                play_finish.setVisibility(View.GONE);
                btn_replay.setVisibility(View.VISIBLE);
            }
        }
        if (!isVisibleToUser && isVideoStarted) {
            LogUtils.log("setUserVisibleHint");
            videoView.dissmissControlView();
            Jzvd.releaseAllVideos();
            img_bg.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.VISIBLE);
            play_finish.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.avatarImg, R.id.btn_call, R.id.videoChat_layout, R.id.img_like, R.id.view_ranking_list, R.id.btn_replay, R.id.message_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarImg: // 头像
                openMemberInfo(broadcaster);
                break;
            case R.id.btn_call: // 拨打视频通话
            case R.id.videoChat_layout:
                onCallClick();
                break;
            // Sets up playUrl again before starting, since the player may have been released by
            // pause or hiding.
            case R.id.btn_replay: // 重新播放
                play_finish.setVisibility(View.GONE);
                videoView.setUp(playUrl, "");
                videoView.startVideo();
                break;
            case R.id.img_like: // 关注
                String myUserId = SpUtils2.getInstance().getUid();
                if (myUserId.equals(broadcaster.getUid())) {
                    showToast(getResources().getString(R.string.cannot_like_self));
                    return;
                }
                // A follow state of 0 sends follow (1); any other state sends unfollow (0).
                if (broadcaster.getFollowState()==0){
                    Log.e("zzz", "onClick: 是喜欢");
                    postLike(1);
                }else {
                    Log.e("zzz", "====: 是不喜欢");
                    postLike(0);
                }

                break;
            case R.id.view_ranking_list: // 排行榜
                Intent intent = new Intent(getActivity(), RankActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("broadcaster", broadcaster);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.message_layout: // 消息
                if (broadcaster == null) {
                    showToast(getResources().getString(R.string.request_err));
                    return;
                }

                Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                intent1.putExtra("intend_data", broadcaster.getUid());
                intent1.putExtra("nickname", broadcaster.getNickname());
                startActivity(intent1);
                break;
        }
    }

    /**
     * Passes the uid as intend_data and the whole broadcaster under "Object_data".
     */
    private void openMemberInfo(Broadcaster broadcaster) {
        Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
        intent.putExtra("intend_data", broadcaster.getUid());
        Bundle bundle = new Bundle();
        bundle.putSerializable("Object_data", broadcaster);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onFollowSuccess(int isFollowing) {
        // Only a follow (1) tells the broadcaster.
        if (isFollowing == 1) {
            MessageController.sendTipsMessage(broadcaster.getUid(),
                    getString(R.string.fouse_message));
        }

        //通知主页，关注状态发生改变
        Intent intentFollow = new Intent();
        // Sent for both follow and unfollow, unlike the tips message above.
        intentFollow.setAction("main_activity_receive");
        getActivity().sendBroadcast(intentFollow);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_video;
    }

    /**
     * Without a broadcaster it returns before any view is filled, so setBroadcaster must be called
     * before the views are built.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        String myUserId = SpUtils2.getInstance().getString("my_userid");

        if (broadcaster == null) {
            return;
        }

        isSelf = myUserId.equals(broadcaster.getUid());
        if (broadcaster != null && !TextUtils.isEmpty(broadcaster.getPortrait())) {
            GlideUtils.loadCircleImage(broadcaster.getPortrait(), avatarImg);
            GlideUtils.loadScreenSizedImage(broadcaster.getPortrait(), img_bg);
        }
        // The info panel and call button are hidden on one's own page or when
        // MyApplication.getBroadcaster().getAuth() is 2; otherwise the panel is shown and bound,
        // which sets isInfoShown.
        if (isSelf || broadcaster == null || MyApplication.getBroadcaster().getAuth() == 2) {
            btn_call.setVisibility(View.GONE);
            view_info.setVisibility(View.GONE);
            btn_call.setVisibility(View.GONE);
        } else {
            view_info.setVisibility(View.VISIBLE);
            isInfoShown = true;
            bindBroadcaster(broadcaster);
        }

        // Covers a visible hint that arrived before the fragment was added, when
        // setUserVisibleHint skipped the load.
        if (isVisibleToUser) {
            loadBroadcasterInfo();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    /**
     * Handles MSG_SHOW_PLAY_VIDEO_VIEW; unlike the info-done path, it neither sets isInfoLoaded
     * nor starts a video.
     */
    protected void parseBroadcasterInfo(String response) {
        BroadcasterInfoResult result = JsonUtils.fromJson(response, BroadcasterInfoResult.class);

        if (result != null && result.getResult() == 0) {
            broadcaster = result.getData();
            SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
            BroadcasterCache.getInstance().save(simpleBroadcaster);

            bindBroadcaster(broadcaster);
        }
    }

    private static final int MSG_GET_BROADCASTER_INFO_DONE = 3036;
    private static final int MSG_SHOW_PLAY_VIDEO_VIEW = 30302;
    private static final int MSG_NET_STATE_CHANGED = 30305;
    private static final int MSG_SHOW_VIDEO_PLAY = 101;
    private static final int MSG_UPDATE_BROADCASTER_INFO = 10002;

    @Override
    public void handleMessage2(Message msg) {
        // Every message is dropped while getActivity() is null or isAdded() is false.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        switch (msg.what) {
            // Success needs result code 0 and non-null data; otherwise only the loading dialog is
            // dismissed and isInfoLoaded stays false.
            case MSG_GET_BROADCASTER_INFO_DONE:
                DialogUtils.dismissLoading();

                BroadcasterInfoResult result = JsonUtils.fromJson((String) msg.obj, BroadcasterInfoResult.class);

                if (result != null && result.getResult() == 0
                        && result.getData() != null) {
                    LogUtils.log("获得用户信息", result.getData().toString());
                    broadcaster = result.getData();
                    isInfoLoaded = true;
                    SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
                    BroadcasterCache.getInstance().save(simpleBroadcaster);
                    // The rebind is queued as its own message, so it runs after this case
                    // finishes.
                    mainHandler.obtainMessage(MSG_UPDATE_BROADCASTER_INFO).sendToTarget();
                    try {
                        updateLikeView(broadcaster.getFollowState());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Plays the first video flagged selected, or else the first in the list. For
                    // example, with videos [A, B(selected)], B plays; with no videos, nothing
                    // plays and the cover stays.
                    if (broadcaster.getVideos() != null && broadcaster.getVideos().size() > 0) {
                        for (MediaEntity entity : broadcaster.getVideos()) {
                            if (entity.isSelected()) {
                                mainHandler.obtainMessage(MSG_SHOW_VIDEO_PLAY, entity).sendToTarget();
                                return;
                            }
                        }

                        mainHandler.obtainMessage(MSG_SHOW_VIDEO_PLAY, broadcaster.getVideos().get(0)).sendToTarget();
                    }
                }
                break;
            case MSG_SHOW_PLAY_VIDEO_VIEW:
                parseBroadcasterInfo((String) msg.obj);
                break;
            case MSG_SHOW_VIDEO_PLAY:
                MediaEntity mediaEntity = (MediaEntity) msg.obj;
                // The video's cover is shown as the background before playback starts, and the
                // view is reported with the video's uid.
                GlideUtils.loadThumbnailImage(mediaEntity.getCover(), img_bg);
                ApiClient.getInstance().reportVideoView(String.valueOf(mediaEntity.getUid()), new HttpCallback() {
                });
                playVideo(mediaEntity.getUrl());
                break;
            case MSG_UPDATE_BROADCASTER_INFO:
                // Rebinds only when initViews showed the info panel.
                if (broadcaster != null && isInfoShown)
                    bindBroadcaster(broadcaster);
                break;
            case MSG_NET_STATE_CHANGED:
                DialogUtils.dismissLoading();
                showToast(getString(R.string.the_signal_is_not_good));
                break;
        }
    }

    private void postLike(final int follow) {
        long currentTime = (new Date()).getTime();

        // A tap counts only if more than 5000 ms have passed since lastLikeTime. A success sets it
        // to the time the response is handled, so a tap 3000 ms later is rejected.
        if (currentTime - lastLikeTime > 5000) {
            ApiClient.getInstance().postFollow(broadcaster.getUid(), follow, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    BaseResult result = JsonUtils.fromJson(response, BaseResult.class);

                    if (result != null && result.getResult() == 0) {
                        // The follow state is saved even when hidden, but the count, icon and
                        // lastLikeTime change only when getActivity() is non-null and the page is visible.
                        broadcaster.setFollowState(follow);
                        if (getActivity() != null && isVisibleToUser) {
                            getActivity().runOnUiThread(() -> {
                                // Unfollow lowers the count but never below 0; follow raises it by
                                // one.
                                if (follow == 0) {
                                    if (broadcaster.getLikeCount() > 0) {
                                        broadcaster.setLikeCount(broadcaster.getLikeCount() - 1);
                                    }
                                } else {
                                    broadcaster.setLikeCount(broadcaster.getLikeCount() + 1);
                                }

                                onFollowSuccess(follow);
                                updateLikeView(follow);
                                lastLikeTime = (new Date()).getTime();
                                LogUtils.log("postLike", "time:" + lastLikeTime);
                            });
                        }
                    }
                }
            });
        } else {
            // A rejected tap also resets the window, so repeated early taps keep pushing the next
            // allowed time back.
            lastLikeTime = (new Date()).getTime();
            showToast(getString(R.string.too_frequent));
        }
    }

    private void bindBroadcaster(Broadcaster data) {
        // Binds only when the info panel is shown or the page is visible, and only while attached
        // to an activity.
        if (isInfoShown || isVisibleToUser) {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            txt_like.setText(String.valueOf(data.getLikeCount()));

            memberNameTv.setText(data.getNickname());
            String activeText = TimeUtils.getActiveText(getActivity(), data.getLastActiveAt());
            // An active text of "-1" counts as currently active: busy if DND is on, otherwise
            // online. Any other text shows offline, and the DND branch leaves the online and
            // offline labels unchanged.
            if (activeText.equals("-1")) {
                if (data.isDND()) {
                    view_busy.setVisibility(View.VISIBLE);
                } else {
                    view_online.setVisibility(View.VISIBLE);
                    view_offline.setVisibility(View.GONE);
                }
            } else {
                view_offline.setVisibility(View.VISIBLE);
                view_online.setVisibility(View.GONE);
            }

            // A positive price is shown with the call_price format; otherwise the label becomes
            // INVISIBLE and keeps its space.
            int callPrice = data.getChargeValues();
            if (callPrice > 0) {
                priceDescTv.setText(getString(R.string.call_price, callPrice));
                priceDescTv.setVisibility(View.VISIBLE);
            } else {
                priceDescTv.setVisibility(View.INVISIBLE);
            }
            memeTv.setText(data.getUid());
            // 显示排行榜信息，最多6个头像
            if (data.getLeaderboardArrs() != null &&
                    data.getLeaderboardArrs().size() > 0) {
                ly_rank.setVisibility(View.VISIBLE);
                int i = 0;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(getActivity(), 40), DensityUtils.dp2px(getActivity(), 40));

                lp.setMarginEnd(DensityUtils.dp2px(getActivity(), 4));
                // A rebind first drops the avatars of the last bind; child 0 is the label.
                view_ranking_list.removeViews(1, view_ranking_list.getChildCount() - 1);
                for (LeaderboardArr leaderboardArr : data.getLeaderboardArrs()) {
                    // i counts every entry, so of 8 entries only the first 6 become avatars, and
                    // none are added while isVideoFinished is true.
                    if (++i <= 6 && !isVideoFinished) {
                        ImageView itemView = new ImageView(getActivity());

                        itemView.setLayoutParams(lp);
                        GlideUtils.loadCircleImage(leaderboardArr.getPortrait(), itemView);
                        view_ranking_list.addView(itemView);
                    }
                }
            } else {
                ly_rank.setVisibility(View.INVISIBLE);
            }
        }
    }

}
