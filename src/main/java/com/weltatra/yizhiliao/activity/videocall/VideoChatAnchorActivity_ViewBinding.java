/*
 * Connects VideoChatAnchorActivity's layout to the activity. The constructor stores two views in
 * the activity's fields and gives six more a debouncing click listener, each of which passes the
 * clicked view to target.btnClickListener. The clicked views are kept only so that unbind can
 * remove their listeners. unbind is meant to run once: it nulls the activity's two fields, and a
 * repeated call throws.
 */
package com.weltatra.yizhiliao.activity.videocall;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

/**
 * Binds the views of VideoChatAnchorActivity,
 * sending every bound click to btnClickListener, which switches on the view id.
 */
public class VideoChatAnchorActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null when unbind runs, and unbind checks for that null to detect a second call.
   */
  private VideoChatAnchorActivity target;

  private View img_closeView;

  private View local_video_view_containerView;

  private View giftImgView;

  private View chargeBtnView;

  private View switchImgView;

  private View img_turntableView;

  public VideoChatAnchorActivity_ViewBinding(final VideoChatAnchorActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws when the id is missing from source or the view has another type, and the
    // quoted field name appears in that error.
    target.ly_loding = Utils.findRequiredViewAsType(source, R.id.ly_loding, "field 'ly_loding'", LinearLayout.class);
    target.txt_callingtime = Utils.findRequiredViewAsType(source, R.id.txt_callingtime, "field 'txt_callingtime'", TextView.class);
    // Every listener sends the clicked view itself, so the one target method can branch on which
    // button was pressed.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'btnClickListener'");
    img_closeView = view;
    // The debouncing listener ignores a click that follows another bound click before the main
    // thread has run again, so a double tap is delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_video_view_container, "method 'btnClickListener'");
    local_video_view_containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.giftImg, "method 'btnClickListener'");
    giftImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chargeBtn, "method 'btnClickListener'");
    chargeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchImg, "method 'btnClickListener'");
    switchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_turntable, "method 'btnClickListener'");
    img_turntableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoChatAnchorActivity target = this.target;
    // A repeated unbind stops here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_loding = null;
    target.txt_callingtime = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // activity reachable.
    img_closeView.setOnClickListener(null);
    img_closeView = null;
    local_video_view_containerView.setOnClickListener(null);
    local_video_view_containerView = null;
    giftImgView.setOnClickListener(null);
    giftImgView = null;
    chargeBtnView.setOnClickListener(null);
    chargeBtnView = null;
    switchImgView.setOnClickListener(null);
    switchImgView = null;
    img_turntableView.setOnClickListener(null);
    img_turntableView = null;
  }
}
