/*
 * Lays the history entries out in wrapped rows. Each entry becomes a TextView tag, and a new
 * horizontal row starts whenever the current row's width plus the estimated width of the next tag
 * would exceed the container's inner width.
 */
package com.weltatra.yizhiliao.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the search history (comma-separated, newest first) as rows of tappable tags in a
 * vertical LinearLayout. A tapped tag (a TextView holding the text) goes to the listener.
 */
public class HistoryTagHelper {
    public static void showHistory(Activity activity, LinearLayout container, String history,
                                   View.OnClickListener listener) {
        // Each call rebuilds everything, so no old tags are left behind.
        container.removeAllViews();
        if (TextUtils.isEmpty(history)) {
            return;
        }
        int pad = DensityUtils.dp2px(activity, 8);
        // The width comes from the screen width, so it is known even before the container has been
        // laid out.
        int width = AppInfo.getInstance().screenWidth - container.getPaddingLeft() - container.getPaddingRight();
        LinearLayout row = null;
        int used = 0;
        for (String text : history.split(",")) {
            // Empty pieces, such as those from ",," or a trailing comma, are skipped.
            if (text.isEmpty()) {
                continue;
            }
            TextView tag = new TextView(activity);
            tag.setText(text);
            tag.setPadding(pad, pad / 2, pad, pad / 2);
            tag.setSingleLine();
            tag.setOnClickListener(listener);
            // Text width plus both side paddings (2 pad) and the right margin (pad). At density 2,
            // pad is 16 px, so a 100 px word counts as 148 px.
            int tagWidth = (int) tag.getPaint().measureText(text) + 3 * pad;
            // The first tag always opens a row, and a tag wider than the whole width gets a row of
            // its own.
            if (row == null || used + tagWidth > width) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
                used = 0;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, pad / 2, pad, pad / 2);
            row.addView(tag, lp);
            used += tagWidth;
        }
    }
}
