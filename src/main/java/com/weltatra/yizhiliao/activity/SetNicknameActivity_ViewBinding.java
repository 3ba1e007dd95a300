/*
 * Binds SetNicknameActivity to its layout: the title and nickname fields are assigned, and the
 * bind and back views get debouncing listeners that both call onClick(View), which tells them
 * apart by id. unbind, allowed once, nulls those fields and removes both listeners; a second call
 * throws IllegalStateException.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class SetNicknameActivity_ViewBinding implements Unbinder {
    private SetNicknameActivity target;

    /**
     * Kept only so unbind can detach the listener; the activity has no field for this view or for
     * the back view.
     */
    private View bindView;

    private View backView;

    public SetNicknameActivity_ViewBinding(final SetNicknameActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // layout without these views fails at bind time.
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txt_nickname'", EditText.class);
        view = Utils.findRequiredView(source, R.id.txt_bind, "method 'onClick'");
        bindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SetNicknameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.txt_nickname = null;

        // Each listener holds target, so removing it drops the views' path back to the activity.
        bindView.setOnClickListener(null);
        bindView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
