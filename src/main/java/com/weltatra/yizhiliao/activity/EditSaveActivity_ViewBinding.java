/*
 * Butter Knife binding for EditSaveActivity. The constructor looks up each view in source, throws
 * if a required one is missing, and writes it into the activity's fields. The three clickable
 * views get debouncing listeners that forward to onClick. unbind nulls the fields and detaches
 * those listeners, and it may run only once.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

/**
 * All three clickable views go to onClick, which tells them apart by view id.
 */
public class EditSaveActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks bindings that are already
     * cleared.
     */
    private EditSaveActivity target;

    /**
     * The clicked views are kept so unbind can remove listeners from exactly these views.
     */
    private View backImgView;

    private View rightTvView;

    private View saveTvView;

    public EditSaveActivity_ViewBinding(final EditSaveActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        // Each clickable view is found once and then cast to its field's type. The description
        // text names both the field and the method, for the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'onClick'");
        target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_bar_rightTv, "field 'topBarRightTv' and method 'onClick'");
        target.topBarRightTv = Utils.castView(view, R.id.top_bar_rightTv, "field 'topBarRightTv'", TextView.class);
        rightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.contentEdit = Utils.findRequiredViewAsType(source, R.id.contentEdit, "field 'contentEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.saveTv, "field 'saveTv' and method 'onClick'");
        target.saveTv = Utils.castView(view, R.id.saveTv, "field 'saveTv'", TextView.class);
        saveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // A second call finds target null and throws IllegalStateException. Otherwise the view
        // fields are cleared first, then the listeners.
        EditSaveActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.topBarRightTv = null;
        target.contentEdit = null;
        target.saveTv = null;
        target.contentLayout = null;

        backImgView.setOnClickListener(null);
        backImgView = null;
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        saveTvView.setOnClickListener(null);
        saveTvView = null;
    }
}
