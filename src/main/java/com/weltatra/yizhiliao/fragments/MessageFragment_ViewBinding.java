/*
 * Binds MessageFragment's view fields and its two click handlers to an inflated layout, then
 * undoes both in unbind. The clickable views are kept in gameLayoutView and rightImgView so unbind
 * can detach their listeners after the fragment's fields are nulled; without that, each listener
 * would keep holding the fragment. unbind may run only once, after the constructor.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Same view as target.game_layout, held separately because that field is nulled before the
   * listener is removed.
   */
  private View gameLayoutView;

  private View rightImgView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    target.top_bar_backImg = Utils.findRequiredViewAsType(source, R.id.top_bar_backImg, "field 'top_bar_backImg'", ImageView.class);
    // The view is found first and cast afterwards, so one reference serves the field, the kept
    // view and the listener.
    view = Utils.findRequiredView(source, R.id.game_layout, "field 'game_layout' and method 'onGameClick'");
    target.game_layout = Utils.castView(view, R.id.game_layout, "field 'game_layout'", LinearLayout.class);
    gameLayoutView = view;
    // DebouncingOnClickListener ignores quick repeat taps, so a double tap calls onGameClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameClick();
      }
    });
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
    target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", LinearLayout.class);
    target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_bar_rightImg, "field 'top_bar_rightImg' and method 'rightClick'");
    target.top_bar_rightImg = Utils.castView(view, R.id.top_bar_rightImg, "field 'top_bar_rightImg'", ImageView.class);
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on as rightClick's argument.
        target.rightClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    // A second unbind throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_bar_backImg = null;
    target.game_layout = null;
    target.emptyTv = null;
    target.toplayout = null;
    target.topTitleTv = null;
    target.top_bar_rightImg = null;
    target.recyclerView = null;
    target.swipyRefreshLayout = null;
    target.emptyLayout = null;

    // Listeners are removed here, after the fragment's fields are nulled, through the views this
    // binder kept.
    gameLayoutView.setOnClickListener(null);
    gameLayoutView = null;
    rightImgView.setOnClickListener(null);
    rightImgView = null;
  }
}
