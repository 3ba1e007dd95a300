/*
 * Splits a gift list into pages of up to eight and shows each page as a four-column GridView
 * inside the given ViewPager, with one small dot view per page in the dot row. setLayoutResource
 * must run before setGiftsData, because setGiftsData writes to the pager and dot row that
 * setLayoutResource stores. The page listener added there recolours the dots whenever the shown
 * page changes. Each page's click handler maps the grid position back to its own sublist, so the
 * listener receives the tapped Gifts.
 */
package com.weltatra.yizhiliao.model.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chat.haya.R;
import com.weltatra.yizhiliao.adapter.GiftAdapter;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen's gift panel: the gifts in pages of eight (a four-column grid per page) in a
 * ViewPager, with one dot per page marking the page shown. A tapped gift goes to the grid
 * listener.
 */
public class GiftManager {
    private static final int PAGE_SIZE = 8;
    private final Activity activity;
    private final List<GridView> pages = new ArrayList<>();
    private ViewPager pager;
    private LinearLayout dots;
    private IGridViewClickListener listener;

    public interface IGridViewClickListener {
        void onGiftClick(Gifts gift);
    }

    public GiftManager(Activity activity) {
        this.activity = activity;
    }

    /** The balance and top-up views stay with the screen, which fills and handles them. */
    public void setLayoutResource(ViewPager pager, LinearLayout dots, TextView balance, TextView charge) {
        this.pager = pager;
        this.dots = dots;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void setiGridViewClickListener(IGridViewClickListener listener) {
        this.listener = listener;
    }

    public void setGiftsData(List<Gifts> gifts) {
        pages.clear();
        dots.removeAllViews();
        // Dot size is 8 dp in pixels, used for width and height and, halved, for each side margin,
        // so neighbouring dots sit 8 dp apart.
        int size = DensityUtils.dp2px(activity, 8);
        // Example: 19 gifts give the pages [0,8), [8,16) and [16,19), so three grids and three
        // dots; an empty list gives no page and no dot.
        for (int start = 0; start < gifts.size(); start += PAGE_SIZE) {
            // subList is a view of the caller's list, so that list must not be structurally
            // changed while these pages are shown.
            List<Gifts> page = gifts.subList(start, Math.min(start + PAGE_SIZE, gifts.size()));
            GridView grid = new GridView(activity);
            grid.setNumColumns(4);
            grid.setAdapter(new GiftAdapter(activity, page));
            grid.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) {
                    // position counts within this page's sublist, not the whole gift list.
                    listener.onGiftClick(page.get(position));
                }
            });
            pages.add(grid);
            View dot = new View(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page objects are the GridViews themselves, so an identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Adds the cached grid instead of building a new one; destroyItem removes it
                // again, so a grid never has two parents.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Marks the first dot, since the new adapter starts at page 0; with no gifts the dot row
        // is empty and nothing changes.
        markDot(0);
    }

    private void markDot(int page) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Only the dot at the given page gets main_pink and all others get light_grey; a page
            // past the last dot leaves all of them grey.
            dots.getChildAt(i).setBackgroundResource(i == page ? R.color.main_pink : R.color.light_grey);
        }
    }

    public void release() {
        listener = null;
        // pager is still null if setLayoutResource never ran; clearing the adapter lets the pager
        // drop its grids.
        if (pager != null) {
            pager.setAdapter(null);
        }
    }
}
