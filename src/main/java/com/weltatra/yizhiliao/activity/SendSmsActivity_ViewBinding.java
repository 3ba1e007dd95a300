/*
 * Connects a SendSmsActivity to its inflated layout: the constructor looks up each required view
 * by id, stores five of them in the activity's fields and gives five clickable views a debouncing
 * listener that forwards every tap to the activity's one onClick(View). The views that carry a
 * listener are also kept in this object's own fields, so unbind can detach them later. unbind may
 * run once after the constructor; it clears the activity's view fields, removes each listener and
 * drops the references, and a second call throws IllegalStateException.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.zyyoona7.wheel.WheelView;

public class SendSmsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
     */
    private SendSmsActivity target;

    /**
     * Each View field here holds a view that received a click listener, kept only so unbind can
     * remove it; the activity has no field for the back, succ, send or cancel views and sees them
     * only through onClick.
     */
    private View backView;

    private View countyView;

    private View succView;

    private View sendView;

    private View cancelView;

    public SendSmsActivity_ViewBinding(final SendSmsActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        // txt_county is both a field and a click source, so it is found once as a plain View, cast
        // for the field, and the same object gets the listener.
        view = Utils.findRequiredView(source, R.id.txt_county, "field 'txt_county' and method 'onClick'");
        target.txt_county = Utils.castView(view, R.id.txt_county, "field 'txt_county'", TextView.class);
        countyView = view;
        // The debouncing listener swallows rapid repeat clicks, so a double tap runs onClick once;
        // onClick tells the five views apart by getId().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.wheelview = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelview'", WheelView.class);
        target.view_county = Utils.findRequiredViewAsType(source, R.id.view_county, "field 'view_county'", LinearLayout.class);
        target.txt_number = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'txt_number'", EditText.class);
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_succ, "method 'onClick'");
        succView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_send, "method 'onClick'");
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SendSmsActivity target = this.target;
        // target is cleared on the first call, so a second unbind fails here instead of touching
        // null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields means the activity no longer holds views from a layout
        // that is being torn down.
        target.topBarTitleTv = null;
        target.txt_county = null;
        target.wheelview = null;
        target.view_county = null;
        target.txt_number = null;

        // Each listener captures target, so it is removed before the reference is dropped;
        // otherwise the views would still reach the activity.
        countyView.setOnClickListener(null);
        countyView = null;
        backView.setOnClickListener(null);
        backView = null;
        succView.setOnClickListener(null);
        succView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
