/*
 * Fills OnlineFragment's two view fields from the inflated layout, and
 * Utils.findRequiredViewAsType fails if either id is missing or has another type. unbind nulls
 * both fields and clears target, so a second unbind call throws IllegalStateException.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class OnlineFragment_ViewBinding implements Unbinder {
    private OnlineFragment target;

    public OnlineFragment_ViewBinding(OnlineFragment target, View source) {
        this.target = target;

        target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
        target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
    }

    @Override
    public void unbind() {
        OnlineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeTarget = null;
        target.swipyRefreshLayout = null;
    }
}
