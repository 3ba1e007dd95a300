/*
 * Binds the three views CommondWebActivity uses to the layout by id, using required, type-checked
 * lookups that fail at bind time if an id is missing or the view has another class. unbind nulls
 * the target and each field, and a second call throws IllegalStateException.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class CommondWebActivity_ViewBinding implements Unbinder {
    private CommondWebActivity target;

    public CommondWebActivity_ViewBinding(CommondWebActivity target, View source) {
        this.target = target;

        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        target.topBarBackImg = Utils.findRequiredViewAsType(source, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    }

    @Override
    public void unbind() {
        CommondWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what lets the check above reject any later unbind.
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.webview = null;
    }
}
