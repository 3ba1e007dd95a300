/*
 * Extends the stock grid layout with one flag that is checked each time the RecyclerView asks
 * whether it may scroll vertically.
 */
package com.weltatra.yizhiliao.model;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid layout whose vertical scrolling can be switched off. */
public class RecycleViewGridManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public RecycleViewGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so turning the flag on never makes a grid scroll if the
        // parent class says it cannot.
        return scrollEnabled && super.canScrollVertically();
    }
}
