package com.weltatra.yizhiliao.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the context's screen.
 */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
