/*
 * Builds a full-screen black picture viewer in code, with no layout file. A ViewPager fills a
 * FrameLayout, and a white counter TextView sits bottom-centre above it. The adapter creates one
 * ImageView per page on demand, loads that page's URL into it, and makes a tap on it finish the
 * activity. The counter is set once for the starting index and again on every page change.
 */
package com.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weltatra.yizhiliao.utils.GlideUtils;

/**
 * Full-screen viewer of pictures: swipes through "image_urls" (String[]) starting at
 * "image_index", with "n/total" below; a tap on a picture closes it.
 */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply this extra: urls.length is read by getCount and by the counter.
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        TextView count = new TextView(this);
        count.setTextColor(Color.WHITE);
        root.addView(pager);
        root.addView(count, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the view itself, because instantiateItem returns the
                // ImageView as the page object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtils.loadScreenSizedImage(urls[position], image);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that the pager no longer keeps, so off-screen pictures are
                // released from the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so page 0 of 5 shows "1/5".
                count.setText((position + 1) + "/" + urls.length);
            }
        });
        // Defaults to the first picture when the extra is absent.
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // When index is 0 the pager is already on that item and onPageSelected does not fire, so
        // the counter is also set directly here; for example, index 2 with 5 urls shows "3/5".
        count.setText((index + 1) + "/" + urls.length);
    }
}
