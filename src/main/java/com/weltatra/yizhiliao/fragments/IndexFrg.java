/*
 * Hosts three pages in a ViewPager linked to a TabLayout (an OnLineAnchor page, HotFrg and
 * FollowFrg), plus a top bar with a search button, a message entry and an unread badge. initData
 * builds the pages once and sets the tab titles. On each page selection it asks HotFrg to load
 * from cache or network, or asks FollowFrg to reload its list. Other code updates the badge with
 * updateUnreadCount and jumps to the follow page with selectFollowTab.
 */
package com.weltatra.yizhiliao.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.google.android.material.tabs.TabLayout;
import com.weltatra.yizhiliao.activity.MessageActivity;
import com.weltatra.yizhiliao.activity.SearchActivity;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class IndexFrg extends BaseFragment {


    @BindView(R.id.unReadLayout)
    FrameLayout unReadLayout;
    @BindView(R.id.unreadView)
    TextView unreadView;

    @BindView(R.id.tablayout)
    TabLayout tablayout;

    @BindView(R.id.top_bar_backImg)
    ImageView top_bar_backImg;
    @BindView(R.id.fragmentviewPager)
    ViewPager fragmentviewPager;
    /**
     * Indexes match the order of fragments: 0 is OnLineAnchor, 1 is HotFrg and 2 is FollowFrg.
     * getPageTitle and onPageSelected both rely on this order.
     */
    private String[] titles = new String[3];
    List<BaseFragment> fragments = new ArrayList<>();

    /**
     * These references are kept so onPageSelected can call into the same instances the pager
     * shows.
     */
    HotFrg hotFrg;
    FollowFrg followFrg;

    @Override
    protected int getLayoutId() {
        return R.layout.frm_index;
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        // The back image slot is reused as a search button, and onSelect opens SearchActivity when
        // it is clicked.
        top_bar_backImg.setVisibility(View.VISIBLE);
        top_bar_backImg.setImageDrawable(getActivity().getDrawable(R.mipmap.icon_search_blue));
    }

    /**
     * This does nothing while unReadLayout is null, before binding. A count above zero shows the
     * badge with the number. Zero or a negative count hides it with INVISIBLE, which keeps its
     * space, and resets the text to "0".
     */
    public void updateUnreadCount(int unreadCount) {
        if (unReadLayout != null) {
            if (unreadCount > 0) {
                unReadLayout.setVisibility(View.VISIBLE);
                unreadView.setText(String.valueOf(unreadCount));
            } else {
                unReadLayout.setVisibility(View.INVISIBLE);
                unreadView.setText("0");
            }
        }
    }

    @OnClick({R.id.top_bar_backImg, R.id.messageLayout})
    public void onSelect(View view) {
        switch (view.getId()) {
            case R.id.messageLayout:
                startActivity(MessageActivity.class);
                break;
            case R.id.top_bar_backImg:
                startActivity(SearchActivity.class);
                break;
        }
    }

    @Override
    protected void initData() {


        // The size check stops the list from growing again if initData runs a second time on the
        // same instance.
        if (fragments.size() <= 0) {
            fragments.add(new OnLineAnchor());
            hotFrg = new HotFrg();
            fragments.add(hotFrg);
            followFrg = new FollowFrg();
            fragments.add(followFrg);
        }
        tablayout.setupWithViewPager(fragmentviewPager);
        // The titles are filled before setAdapter, so the tabs the TabLayout builds from the
        // adapter get real titles, not nulls.
        titles[0] = getString(R.string.activitying);
        titles[1] = getString(R.string.main1);
        titles[2] = getString(R.string.follow);


        // An auth value of 2 on the current broadcaster switches the third title to the fans
        // string.
        if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getAuth() == 2) {
            titles[2] = getString(R.string.fans);
        }
        // With a limit of 3 and three pages, every page is kept alive, so hotFrg and followFrg
        // keep their views while other pages are shown.
        fragmentviewPager.setOffscreenPageLimit(3);
        fragmentviewPager.setAdapter(new IndexPagerAdapter(getChildFragmentManager()));

        fragmentviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 1) {
                    hotFrg.loadCachedOrRequest();
                } else if (position == 2) {
                        followFrg.requestList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * setCurrentItem fires onPageSelected(2) when the page actually changes, which makes FollowFrg
     * reload. setScrollPosition moves the tab indicator to match.
     */
    public void selectFollowTab() {
        fragmentviewPager.setCurrentItem(2);
        tablayout.setScrollPosition(2, 0F, true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initListeners() {
    }

    private class IndexPagerAdapter extends FragmentPagerAdapter {
        public IndexPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * A position outside the titles array falls back to the first title instead of throwing.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position >= 0 && position < titles.length) {
                return titles[position];
            } else {
                return titles[0];
            }
        }
    }
}
