/*
 * Connects AccountVipActivity's annotated fields to views in its layout. Clicks on the back image
 * and on the week, month and quarter buttons go to its onClick through DebouncingOnClickListener,
 * which filters rapid repeat clicks. unbind clears the fields and listeners and can run only once
 * per binding.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class AccountVipActivity_ViewBinding implements Unbinder {
  private AccountVipActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners. The three buttons have
   * no field in the activity.
   */
  private View topBarBackView;

  private View weekButton;

  private View monthButton;

  private View quarterButton;

  public AccountVipActivity_ViewBinding(AccountVipActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails, with the quoted description in its error, when the id is missing
    // from the layout.
    target.topbarLayout = Utils.findRequiredViewAsType(source, R.id.topbarLayout, "field 'topbarLayout'", RelativeLayout.class);
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
    // The back image is both a bound field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'onClick'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
    topBarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_week = Utils.findRequiredViewAsType(source, R.id.txt_week, "field 'txt_week'", TextView.class);
    target.txt_month = Utils.findRequiredViewAsType(source, R.id.txt_month, "field 'txt_month'", TextView.class);
    target.txt_quarter = Utils.findRequiredViewAsType(source, R.id.txt_quarter, "field 'txt_quarter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_subscribe_week, "method 'onClick'");
    weekButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe_month, "method 'onClick'");
    monthButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe_quarter, "method 'onClick'");
    quarterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountVipActivity target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbarLayout = null;
    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.txt_week = null;
    target.txt_month = null;
    target.txt_quarter = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    topBarBackView.setOnClickListener(null);
    topBarBackView = null;
    weekButton.setOnClickListener(null);
    weekButton = null;
    monthButton.setOnClickListener(null);
    monthButton = null;
    quarterButton.setOnClickListener(null);
    quarterButton = null;
  }
}
