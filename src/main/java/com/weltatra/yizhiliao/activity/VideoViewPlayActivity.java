/*
 * Plays one video in the JZVideo player as soon as the screen opens. The "intend_data" path is
 * turned into a full URL and the "thumbnail" image is loaded into the player's poster view. The
 * lifecycle callbacks are passed to the library's static controls, so pause, resume, back and
 * teardown act on the video that is playing.
 */
package com.weltatra.yizhiliao.activity;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.GlideUtils;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/** Plays one video full screen: its URL in "intend_data", its cover ("thumbnail") shown until it plays. */
public class VideoViewPlayActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_view_play;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        JzvdStd player = findViewById(R.id.videoplayer);
        player.setUp(ApiConstants.getFullUrl(getIntent().getStringExtra("intend_data")), "");
        GlideUtils.loadImage(getIntent().getStringExtra("thumbnail"), player.posterImageView, 0);
        player.startVideo();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player used the back press itself, so the activity
        // closes only when the player did not.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void releaseResources() {
        // releaseAllVideos is static and acts on whatever videos the library holds, not only this
        // screen's player.
        Jzvd.releaseAllVideos();
    }
}
