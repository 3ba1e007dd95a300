/*
 * Shows a broadcaster's video list in a two-column grid and opens tapped items, putting a paid
 * unlock in front of locked content. setBroadcaster passes the list to showMedia, which rebuilds
 * the adapter and attaches a listener that looks up the tapped entity in the broadcaster's own
 * lists by media type. Locked, unpaid items owned by another user go through a confirm dialog and
 * then payAndPlay; any other item opens at once in a player or image pager. Purchase results come
 * back in a network callback and are posted to mainHandler as message 104 or 901, so dismissing
 * the loading dialog, refreshing the grid and starting playback all happen in handleMessage2.
 */
package com.weltatra.yizhiliao.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.MediaGridAdapter;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.VideoViewPlayActivity;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.photoview.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * broadcaster and fragmentContext are set only through setBroadcaster and newInstance, not through
 * fragment arguments, and the lint check for that pattern is suppressed.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends BaseFragment {

    /**
     * These three fields are package-private so VideoFragment_ViewBinding can assign them and
     * clear them.
     */
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.emptyTv)
    TextView emptyTv;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;

    /**
     * Replaced on each showMedia call that has items; the previous adapter is released first.
     */
    private MediaGridAdapter videoAdapter;
    private Broadcaster broadcaster;

    /**
     * Passed to each new MediaGridAdapter; it stays null if the fragment is built without
     * newInstance.
     */
    private Context fragmentContext = null;

    /**
     * Sends a tips message to the broadcaster's uid using the telah_menbuka string; it runs only
     * after a purchase succeeds.
     */
    private void sendOpenNotice() {
        MessageController.sendTipsMessage(broadcaster.getUid(), MyApplication.getInstance().getString(R.string.telah_menbuka));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        gridview.setNumColumns(2);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    public static VideoFragment newInstance(Context context) {

        VideoFragment fragment = new VideoFragment();
        fragment.fragmentContext = context;

        return fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // Only emptyLayout is toggled later, so this text stays hidden.
        emptyTv.setVisibility(View.GONE);
    }

    /**
     * The broadcaster is stored before the null check, so a null clears the previous one. A
     * non-empty video list is shown with media type 2, while an empty or missing list returns
     * without touching the grid or the empty layout.
     */
    public void setBroadcaster(Broadcaster aBroadcaster) {

        this.broadcaster = aBroadcaster;

        if (aBroadcaster == null) {
            showToast(getActivity().getString(R.string.request_err));
            return;
        }

        if (aBroadcaster.getVideos() != null && aBroadcaster.getVideos().size() > 0) {
            showMedia(aBroadcaster.getVideos(), 2);
        }
    }

    /**
     * The adapter gets a new list holding the same entities, so the adapter does not hold the
     * broadcaster's list object.
     */
    private void showMedia(List<MediaEntity> videos, final int mediaType) {

        // An empty list shows the empty layout and returns before the adapter is touched, so any
        // earlier adapter stays attached.
        if (videos != null && videos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (isAdded()) {
            emptyLayout.setVisibility(View.GONE);
        }

        List<MediaEntity> mediaEntities = new ArrayList<MediaEntity>();

        mediaEntities.addAll(videos);

        if (videoAdapter != null) {

            videoAdapter.release();
        }

        videoAdapter = new MediaGridAdapter(fragmentContext, mediaEntities, mediaType);
        // If the views are not bound yet, the adapter is still built but is not attached to the
        // grid.
        if (gridview != null) {

            gridview.setAdapter(videoAdapter);
        }

        videoAdapter.setOnItemClickListener(new MediaGridAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, int mediaType) {

                MediaEntity media = null;
                // Type 1 reads presents, 2 videos and 3 photos, indexed by position in the
                // broadcaster's list; any other type leaves media null.
                switch (mediaType) {
                    case 1:

                        media = broadcaster.getPresents().get(position);
                        break;
                    case 2:

                        media = broadcaster.getVideos().get(position);
                        break;
                    case 3:

                        media = broadcaster.getPhotos().get(position);
                        break;

                    default:
                        break;
                }

                // Entries with uid -1000 are not clickable
                if (media == null || media.getUid() != -1000) {

                    onMediaClick(media, mediaType, position);
                }
            }
        });
    }

    /**
     * Example: a global broadcaster with deposit 5 opens AccountActivity with total_inpour and
     * makes no request, while deposit 6, or no global broadcaster at all, sends the payment
     * request.
     */
    private void payAndPlay(final MediaEntity media, final int position) {

        if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getDeposit() <= 5) {

            Intent intent = new Intent(getContext(), AccountActivity.class);
            intent.putExtra("total_inpour", MyApplication.getBroadcaster().getTotalInpour());
            startActivity(intent);
            return;
        }

        // 付费购买
        ApiClient.getInstance().payForMedia("video", String.valueOf(media.getUserId()), String.valueOf(media.getUid()), media.getDiamonds(), new HttpCallback() {

            @Override
            public void onFailure(Map<String, ?> map) {
                mainHandler.obtainMessage(104, MyApplication.getInstance().getString(R.string.request_net_err)).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {

                LogUtils.log("cfda", response);

                // Result 0 marks the broadcaster's entry at position as paid, so later taps skip
                // the dialog, and then posts 901 with the media.
                BaseResult result = JsonUtils.fromJson(response, BaseResult.class);
                if (result != null && result.getResult() == 0) {
                    broadcaster.getVideos().get(position).setPay(true);
                    mainHandler.obtainMessage(901, media).sendToTarget();
                } else {
                    // A parsed failure shows the server's message; a response that cannot be
                    // parsed shows the network error text.
                    if (result != null) {
                        mainHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                    } else {
                        mainHandler.obtainMessage(104, MyApplication.getInstance().getString(R.string.request_net_err)).sendToTarget();
                    }
                }
                // The refresh broadcast is sent whether the purchase succeeded or not, also after
                // the screen has closed.
                Intent it = new Intent();
                it.setAction("main_activity_refresh");
                MyApplication.getInstance().sendBroadcast(it);
            }
        });
    }

    /**
     * Message 104 dismisses the loading dialog and toasts the text only while the fragment is
     * attached. Message 901 refreshes the grid so the paid state shows, plays the bought video and
     * sends the open notice.
     */
    @Override
    public void handleMessage2(Message msg) {

        switch (msg.what) {

            case 104:
                DialogUtils.dismissLoading();
                if (isAdded()) {
                    showToast((String) msg.obj);
                }
                break;
            case 901:

                DialogUtils.dismissLoading();

                videoAdapter.notifyDataSetChanged();

                MediaEntity video = (MediaEntity) msg.obj;

                playVideo(video.getUrl(), video.getCover());

                sendOpenNotice();

                break;
        }
    }

    private void onMediaClick(final MediaEntity media, int mediaType, final int position) {

        // Example: a locked, unpaid item whose broadcaster uid differs from the stored user uid
        // asks for confirmation; the user's own content, or an item already paid for, opens
        // directly. Choosing cancel in the dialog does nothing.
        boolean shouldBuy = media.isLocked() && !media.isPay() && !broadcaster.getUid().equals(SpUtils2.getInstance().getUid());
        if (shouldBuy) {
            DialogUtils.showConfirmDialog(getContext(),
                    getString(R.string.unlock_title),
                    getString(R.string.unlock_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            payAndPlay(media, position);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {

            switch (mediaType) {
                case 1:

                    // 礼物
                    if ("photo".equals(media.getType())) {
                        // 直接查看照片
                        String[] urls = new String[1];
                        urls[0] = media.getUrl();
                        Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                    } else {

                        // 播放视频
                        playVideo(media.getUrl(), media.getCover());
                    }
                    break;

                case 2:


                    // 播放视频
                    playVideo(media.getUrl(), media.getCover());

                    break;

                case 3:

                    // 显示照片
                    String[] urls = new String[broadcaster.getPhotos().size()];

                    for (int i = 0; i < broadcaster.getPhotos().size(); i++) {

                        urls[i] = broadcaster.getPhotos().get(i).getUrl();
                    }

                    Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Starts the player only while the fragment is attached, passing the URL as intend_data and
     * the cover as thumbnail.
     */
    private void playVideo(String url, String coverUrl) {

        if (isAdded()) {

            Intent intent = new Intent(getContext(), VideoViewPlayActivity.class);
            intent.putExtra("intend_data", url);
            intent.putExtra("thumbnail", coverUrl);
            startActivity(intent);
        }
    }
}
