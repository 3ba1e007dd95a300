/*
 * Binds SexSelectActivity's title, back image and list fields to their views; no listeners are set
 * here, because the activity wires its own clicks. unbind nulls the three fields and throws
 * IllegalStateException if called again.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class SexSelectActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is what the repeat-call check tests.
     */
    private SexSelectActivity target;


    public SexSelectActivity_ViewBinding(final SexSelectActivity target, View source) {
        this.target = target;

        // Each lookup throws at bind time if the id is absent or the view has the wrong type.
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        target.topBarBackImg = Utils.findRequiredViewAsType(source, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    }

    @Override
    public void unbind() {
        SexSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.listview = null;


    }
}
