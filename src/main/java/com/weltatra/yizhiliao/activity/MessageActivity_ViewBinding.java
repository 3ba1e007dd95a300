/*
 * Binds MessageActivity's title, list, refresh layout, empty view and top-bar images from the
 * given root. It wires the top-right image to rightClick and the back image to onBack through
 * debounced listeners. unbind clears those fields and listeners and throws if called twice.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  private View rightImgView;

  private View backImgView;

  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topTitleTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
    // The right image is both a field and a click target; rightClick receives the view to anchor
    // its popup menu.
    view = Utils.findRequiredView(source, R.id.top_bar_rightImg, "field 'top_bar_rightImg' and method 'rightClick'");
    target.top_bar_rightImg = Utils.castView(view, R.id.top_bar_rightImg, "field 'top_bar_rightImg'", ImageView.class);
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightClick(p0);
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
    // The back image has no field; it is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onBack'");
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
    MessageActivity target = this.target;
    // target is null after the first unbind, so a second call fails here before any view is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitleTv = null;
    target.recyclerView = null;
    target.swipyRefreshLayout = null;
    target.top_bar_rightImg = null;
    target.emptyLayout = null;

    rightImgView.setOnClickListener(null);
    rightImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
