/*
 * Butter Knife binding for FindActivity. The constructor fills the title and layout fields and
 * wires the back icon, which has no field of its own, to onBack through a debouncing listener.
 * unbind clears the fields and the listener, and throws IllegalStateException on a second call.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class FindActivity_ViewBinding implements Unbinder {
    private FindActivity target;

    private View backImgView;

    public FindActivity_ViewBinding(final FindActivity target, View source) {
        this.target = target;

        target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topTitleTv'", TextView.class);
        target.toptopLayout = Utils.findRequiredViewAsType(source, R.id.toptopLayout, "field 'toptopLayout'", LinearLayout.class);
        // The back icon is kept only in backImgView, so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onBack'");
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        FindActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topTitleTv = null;
        target.toptopLayout = null;

        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
