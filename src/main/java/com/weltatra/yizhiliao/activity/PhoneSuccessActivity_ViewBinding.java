/*
 * Binds PhoneSuccessActivity's title view and routes taps on the OK button and back image to its
 * onClick through debouncing listeners. unbind undoes this once, clearing the field and detaching
 * both listeners.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class PhoneSuccessActivity_ViewBinding implements Unbinder {
    private PhoneSuccessActivity target;

    /**
     * Kept only for unbind, since neither clickable view is a field on the activity.
     */
    private View viewTxtOk;
    private View viewTopBarBackImg;

    public PhoneSuccessActivity_ViewBinding(final PhoneSuccessActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_ok, "method 'onClick'");
        viewTxtOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onClick'");
        viewTopBarBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PhoneSuccessActivity target = this.target;
        // Bindings can be cleared only once; a second call throws here instead of using the views
        // that were set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;

        viewTxtOk.setOnClickListener(null);
        viewTxtOk = null;
        viewTopBarBackImg.setOnClickListener(null);
        viewTopBarBackImg = null;
    }
}
