/*
 * Binds ChargeActivity's title, back image, spinner and confirm layout. Back clicks go to
 * backKeyPress and confirm clicks go to confirmClick, each through its own no-argument method, so
 * no id check is needed. unbind nulls the four fields, detaches both listeners and throws if
 * called twice.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class ChargeActivity_ViewBinding implements Unbinder {
    private ChargeActivity target;

    private View backImgView;
    private View confirmLayoutView;

    public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        // The description names both the field and the method, so an error for a missing id
        // reports everything that depended on it.
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'backKeyPress'");
        target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backKeyPress();
            }
        });
        target.spinner = Utils.findRequiredViewAsType(source, R.id.Spinner, "field 'spinner'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.confirmLayout, "field 'confirmLayout' and method 'confirmClick'");
        target.confirmLayout = Utils.castView(view, R.id.confirmLayout, "field 'confirmLayout'", LinearLayout.class);
        confirmLayoutView = view;
        // Debounced, so two taps in the same frame send only one setCharge request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        ChargeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.spinner = null;
        target.confirmLayout = null;

        // Removing the listeners drops each view's hold on the activity, which the constructor's
        // final parameter captured.
        backImgView.setOnClickListener(null);
        backImgView = null;
        confirmLayoutView.setOnClickListener(null);
        confirmLayoutView = null;
    }
}
