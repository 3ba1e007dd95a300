/*
 * Fills the list, refresh layout and empty-state views of a FollowFrg from a root view by id, and
 * clears them again on unbind. The constructor binds everything; unbind works once, then throws,
 * because it nulls the stored target first.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class FollowFrg_ViewBinding implements Unbinder {
    /**
     * Null after unbind; checked to reject a second call.
     */
    private FollowFrg target;

    public FollowFrg_ViewBinding(FollowFrg followFrg, View view) {
        this.target = followFrg;
        // A missing id or a view of another class fails here, naming the field in the message.
        followFrg.listview = Utils.findRequiredViewAsType(view, R.id.listview, "field 'listview'", ListView.class);
        followFrg.swipyRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
        followFrg.emptyTv = Utils.findRequiredViewAsType(view, R.id.emptyTv, "field 'emptyTv'", TextView.class);
        followFrg.emptyLayout = Utils.findRequiredViewAsType(view, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FollowFrg followFrg = this.target;
        if (followFrg != null) {
            this.target = null;
            followFrg.listview = null;
            followFrg.swipyRefreshLayout = null;
            followFrg.emptyTv = null;
            followFrg.emptyLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
