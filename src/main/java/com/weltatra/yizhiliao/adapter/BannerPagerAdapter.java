/*
 * Fills a ViewPager with one ImageView per banner cover and keeps a row of dots in the indicator
 * layout in step with the selected page. setBanners replaces the list, rebuilds one dot per banner
 * and colours them for the pager's current page. onPageSelected recolours the dots when the pager
 * reports a change, which works only if this adapter is also added as the pager's page-change
 * listener. Every page counts as changed, so a new list redraws all pages.
 */
package com.weltatra.yizhiliao.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of pictures (width x height each) with a row of dots in the indicator layout marking the
 * page shown; register it as the pager's page listener too. A tap on a picture reports its view
 * and position.
 */
public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Context for the page and dot views, and the source of the screen density.
     */
    private final Activity activity;
    private final ViewPager viewPager;
    private final LinearLayout indicators;
    private final int width;
    private final int height;
    private final List<BannersEntity> banners = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * width and height are in pixels and become each page's layout size.
     */
    public BannerPagerAdapter(Activity activity, ViewPager viewPager, LinearLayout indicators, int width, int height) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.indicators = indicators;
        this.width = width;
        this.height = height;
    }

    public void setBanners(List<BannersEntity> list) {
        banners.clear();
        // list must not be null, since addAll would throw.
        banners.addAll(list);
        notifyDataSetChanged();
        indicators.removeAllViews();
        // Dots are 6 dp wide. On a density-2 screen, for example, size is 12 px with 6 px margins
        // on each side, so neighbouring dots are 12 px apart.
        int size = (int) (6 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < banners.size(); i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicators.addView(dot, params);
        }
        // Colours the new dots at once, because the pager calls onPageSelected only when the page
        // changes; with an empty list there are no dots to colour.
        onPageSelected(viewPager.getCurrentItem());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtils.loadImage(banners.get(position).getCover(), image, R.mipmap.default_avatar);
        // position is captured when the page is built; since every page is rebuilt after
        // notifyDataSetChanged, it stays in step with banners.
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(width, height));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so replaced banners show their new covers.
        return POSITION_NONE;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; the others are white with alpha 0x80, about half
            // opacity.
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicators.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
