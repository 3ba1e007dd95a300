/*
 * Full-screen vertical pager of broadcaster videos that wraps around at both ends and shows a
 * one-time swipe guide. initData builds a VideoPagerAdapter over the static broadcasters list as
 * it stands when initData runs, opens at the "POSTION" extra, and installs the page listener that
 * tracks position and performs the wrap. The Jzvd player is paused, resumed and released with the
 * activity lifecycle.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.chat.haya.R;
import com.weltatra.yizhiliao.adapter.VideoPagerAdapter;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayNewActivity extends BaseActivity {
    @BindView(R.id.vvp_back_play)
    VerticalViewPager vvpBackPlay;
    private VideoPagerAdapter adapter;
    /**
     * Current page index. 0 and the last index act as wrap slots, so 1 is the first regular page
     * and the default.
     */
    private int position = 1;
    public static List<Broadcaster> broadcasters = new ArrayList<>();
    @BindView(R.id.img_guide)
    ImageView img_guide;
    @BindView(R.id.view_guide)
    RelativeLayout view_guide;


    @OnClick(R.id.btn_close)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands pause and resume to Jzvd so that playback follows the screen's visibility.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void releaseResources() {
        // Releases every Jzvd player when the activity frees its resources.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void initData() {
        setupStatusBar();
        adapter = new VideoPagerAdapter(getSupportFragmentManager());
        // Keeps up to ten pages on each side of the current one alive instead of recreating them
        // while swiping.
        vvpBackPlay.setOffscreenPageLimit(10);
        adapter.setData(broadcasters);
        vvpBackPlay.setAdapter(adapter);
        // Runs before the listener is attached, so this first jump is not seen as a page change
        // and does not hide the guide.
        position = getIntent().getIntExtra("POSTION", 1);
        vvpBackPlay.setCurrentItem(position);
        vvpBackPlay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                // Any page change hides the guide and stores is_guide (guide seen) so the guide is
                // not shown again.
                view_guide.setVisibility(View.GONE);
                SpUtils2.getInstance().putBoolean("is_guide", true);
                LogUtils.log("滑动到" + page);
                position = page;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // The jump waits for the swipe to settle, so it does not cut into the scroll
                    // animation.
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Jump from the first and last pages to their counterparts to loop endlessly
                        if (position == 0) {
                            // With 5 items, landing on 0 jumps to 3 and landing on 4 jumps to 1;
                            // passing false to setCurrentItem skips the animation, so the jump is
                            // not visible.
                            position = broadcasters.size() - 2;
                            vvpBackPlay.setCurrentItem(position, false);
                        } else {
                            if (position == broadcasters.size() - 1) {
                                position = 1;
                                vvpBackPlay.setCurrentItem(position, false);
                            }
                        }

                        break;
                }
            }
        });

        // is_guide stays false until the first page change stores true, so the guide and its
        // animation show until the user swipes once.
        if (!SpUtils2.getInstance().getBoolean("is_guide")) {
            view_guide.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.video_guide_anim);
            img_guide.startAnimation(animation);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play_new;
    }
}
