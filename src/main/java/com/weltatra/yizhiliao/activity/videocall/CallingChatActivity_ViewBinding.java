/*
 * Connects CallingChatActivity's layout to the activity. The constructor stores three views in the
 * activity's fields and gives seven more a debouncing click listener, each of which passes the
 * clicked view to target.btnClickListener. Those seven views are kept in this object's fields only
 * so that unbind can remove their listeners later. unbind is meant to run once after construction:
 * afterwards the activity's three fields are null, and a second call throws.
 */
package com.weltatra.yizhiliao.activity.videocall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

/**
 * Binds the views of CallingChatActivity,
 * sending every bound click to btnClickListener, which switches on the view id.
 */
public class CallingChatActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null when unbind runs, and unbind checks for that null to detect a repeated call.
   */
  private CallingChatActivity target;

  private View img_turntableView;

  private View img_closeView;

  private View switchImgView;

  private View giftImgView;

  private View local_video_view_containerView;

  private View refuseImgView;

  private View chargeBtnView;

  public CallingChatActivity_ViewBinding(final CallingChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when source has no view with this id or the view has another
    // type; the quoted text names the field in that error.
    target.refuseLayout = Utils.findRequiredViewAsType(source, R.id.refuseLayout, "field 'refuseLayout'", LinearLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // The same target method handles every click, and each listener passes the clicked view itself
    // so the method can tell the buttons apart.
    view = Utils.findRequiredView(source, R.id.img_turntable, "method 'btnClickListener'");
    img_turntableView = view;
    // ButterKnife's debouncing listener ignores a bound click that arrives before the main thread
    // has run again after an earlier one, so a double tap reaches btnClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'btnClickListener'");
    img_closeView = view;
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
    view = Utils.findRequiredView(source, R.id.giftImg, "method 'btnClickListener'");
    giftImgView = view;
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
    view = Utils.findRequiredView(source, R.id.refuseImg, "method 'btnClickListener'");
    refuseImgView = view;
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
  }

  @Override
  public void unbind() {
    CallingChatActivity target = this.target;
    // A second unbind finds target null and fails here instead of touching views whose listeners
    // are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refuseLayout = null;
    target.avatarImg = null;
    target.tv_name = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // activity reachable.
    img_turntableView.setOnClickListener(null);
    img_turntableView = null;
    img_closeView.setOnClickListener(null);
    img_closeView = null;
    switchImgView.setOnClickListener(null);
    switchImgView = null;
    giftImgView.setOnClickListener(null);
    giftImgView = null;
    local_video_view_containerView.setOnClickListener(null);
    local_video_view_containerView = null;
    refuseImgView.setOnClickListener(null);
    refuseImgView = null;
    chargeBtnView.setOnClickListener(null);
    chargeBtnView = null;
  }
}
