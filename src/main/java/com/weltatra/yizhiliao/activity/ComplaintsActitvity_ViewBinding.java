/*
 * Binds the complaint screen's title text, back image, submit button, input field and reason group
 * by id into ComplaintsActitvity's fields. Each lookup is required and typed, so a missing id or a
 * view of another class fails at bind time. unbind nulls the target and every bound field, and
 * throws IllegalStateException if it runs twice.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.ClearEditText;

public class ComplaintsActitvity_ViewBinding implements Unbinder {
    private ComplaintsActitvity target;

    public ComplaintsActitvity_ViewBinding(ComplaintsActitvity target, View source) {
        this.target = target;

        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        target.top_bar_backImg = Utils.findRequiredViewAsType(source, R.id.top_bar_backImg, "field 'top_bar_backImg'", ImageView.class);
        target.btn_create = Utils.findRequiredViewAsType(source, R.id.btn_create, "field 'btn_create'", TextView.class);
        // The input is bound as the project's ClearEditText, so the layout view at this id must be
        // of that class.
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", ClearEditText.class);
        target.rb_item = Utils.findRequiredViewAsType(source, R.id.rb_item, "field 'rb_item'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        ComplaintsActitvity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing the fields makes the check above refuse a repeated
        // unbind.
        this.target = null;

        target.topBarTitleTv = null;
        target.top_bar_backImg = null;
        target.btn_create = null;
        target.searchEdit = null;
        target.rb_item = null;
    }
}
