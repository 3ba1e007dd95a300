/*
 * Supplies a ViewPager with one page per Broadcaster; each page is a new PlayVideoFragment that is
 * given its broadcaster before it is returned.
 */
package com.weltatra.yizhiliao.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.fragments.PlayVideoFragment;

import java.util.ArrayList;
import java.util.List;

/** The feed's pages: one PlayVideoFragment per broadcaster, made anew when a page comes back into range. */
public class VideoPagerAdapter extends FragmentStatePagerAdapter {
    private List<Broadcaster> broadcasters = new ArrayList<>();

    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<Broadcaster> broadcasters) {
        // The list is kept by reference and must not be null, because getCount reads its size.
        this.broadcasters = broadcasters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return broadcasters.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on every call; the adapter keeps no fragments of its own.
        PlayVideoFragment fragment = new PlayVideoFragment();
        fragment.setBroadcaster(broadcasters.get(position));
        return fragment;
    }
}
