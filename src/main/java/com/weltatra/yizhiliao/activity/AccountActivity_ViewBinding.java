/*
 * Binds twelve AccountActivity view fields to views found in the inflated source view and wires
 * three click targets: the back arrow to backKeyPress, and the report icon and the ly_user row to
 * onClick, which switches on the clicked view's id. Each clicked view is also kept in a field, so
 * unbind can detach its listener after clearing the activity's fields. The lookups are required,
 * so a missing id fails during construction with the quoted description.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View backKeyView;

  private View rightImgView;

  private View userView;

  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balanceTv, "field 'balanceTv'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
    // The view is fetched once and then cast because it both fills a field and receives a
    // listener; the description names both for the error message.
    View view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'backKeyPress'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
    backKeyView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backKeyPress();
      }
    });
    target.vipDescTv = Utils.findRequiredViewAsType(source, R.id.vipDescTv, "field 'vipDescTv'", TextView.class);
    target.vipImg = Utils.findRequiredViewAsType(source, R.id.vipImg, "field 'vipImg'", ImageView.class);
    target.topBarRightTv = Utils.findRequiredViewAsType(source, R.id.top_bar_rightTv, "field 'topBarRightTv'", TextView.class);
    target.topbarLayout = Utils.findRequiredViewAsType(source, R.id.topbarLayout, "field 'topbarLayout'", RelativeLayout.class);
    target.img_package = Utils.findRequiredViewAsType(source, R.id.img_package, "field 'img_package'", ImageView.class);
    target.img_order_err = Utils.findRequiredViewAsType(source, R.id.img_order_err, "field 'img_order_err'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.top_bar_rightImg, "field 'topRightImg' and method 'onClick'");
    target.topRightImg = Utils.castView(view, R.id.top_bar_rightImg, "field 'topRightImg'", ImageView.class);
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_kefu = Utils.findRequiredViewAsType(source, R.id.tv_kefu, "field 'tv_kefu'", TextView.class);
    // ly_user gets only a click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.ly_user, "method 'onClick'");
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceTv = null;
    target.gridview = null;
    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.vipDescTv = null;
    target.vipImg = null;
    target.topBarRightTv = null;
    target.topbarLayout = null;
    target.img_package = null;
    target.img_order_err = null;
    target.topRightImg = null;
    target.tv_kefu = null;

    // The three listeners are detached after the fields are nulled, and the views are released as
    // well.
    backKeyView.setOnClickListener(null);
    backKeyView = null;
    rightImgView.setOnClickListener(null);
    rightImgView = null;
    userView.setOnClickListener(null);
    userView = null;
  }
}
