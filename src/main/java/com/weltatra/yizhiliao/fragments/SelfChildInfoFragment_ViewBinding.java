/*
 * Binds the fragment's view fields to views in the inflated layout and routes clicks on eleven
 * views to linearLayoutClickEvent through DebouncingOnClickListener. The constructor does all
 * lookups and listener wiring. unbind reverses this: it nulls the fragment's fields and detaches
 * each listener through the views saved here. unbind may run only once.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class SelfChildInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind clears it, so a second unbind throws.
   */
  private SelfChildInfoFragment target;

  /**
   * Each saved clickable view lets unbind remove its listener after the fragment's own fields are
   * nulled. packageView has no matching fragment field at all.
   */
  private View accountLayoutView;

  private View incomeLayoutView;

  private View chargetLayoutView;

  private View inviteLayoutView;

  private View packageView;

  private View toInviteLayoutView;

  private View onlineLayoutView;

  private View setLayoutView;

  private View phoneLayoutView;

  private View customerServiceView;

  private View rankingListView;

  /**
   * findRequiredView throws when an id is absent from source. The description string names the
   * field or method in that error.
   */
  public SelfChildInfoFragment_ViewBinding(final SelfChildInfoFragment target, View source) {
    this.target = target;

    // One temporary holds each clickable view while it is cast, stored and given its listener.
    View view;
    target.myAccountTv = Utils.findRequiredViewAsType(source, R.id.myAccountTv, "field 'myAccountTv'", TextView.class);
    target.my_package = Utils.findRequiredViewAsType(source, R.id.my_package, "field 'my_package'", TextView.class);
    view = Utils.findRequiredView(source, R.id.AccountLayout, "field 'AccountLayout' and method 'linearLayoutClickEvent'");
    target.AccountLayout = Utils.castView(view, R.id.AccountLayout, "field 'AccountLayout'", LinearLayout.class);
    accountLayoutView = view;
    // DebouncingOnClickListener drops a click that arrives before its debounce resets, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    target.myIncomeTv = Utils.findRequiredViewAsType(source, R.id.myIncomeTv, "field 'myIncomeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.incomeLayout, "field 'incomeLayout' and method 'linearLayoutClickEvent'");
    target.incomeLayout = Utils.castView(view, R.id.incomeLayout, "field 'incomeLayout'", LinearLayout.class);
    incomeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    target.mychargeTv = Utils.findRequiredViewAsType(source, R.id.mychargeTv, "field 'mychargeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chargetLayout, "field 'chargetLayout' and method 'linearLayoutClickEvent'");
    target.chargetLayout = Utils.castView(view, R.id.chargetLayout, "field 'chargetLayout'", LinearLayout.class);
    chargetLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.inviteLayout, "field 'inviteLayout' and method 'linearLayoutClickEvent'");
    target.inviteLayout = Utils.castView(view, R.id.inviteLayout, "field 'inviteLayout'", LinearLayout.class);
    inviteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toInviteLayout, "field 'toInviteLayout' and method 'linearLayoutClickEvent'");
    target.toInviteLayout = Utils.castView(view, R.id.toInviteLayout, "field 'toInviteLayout'", LinearLayout.class);
    toInviteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    target.onlineTv = Utils.findRequiredViewAsType(source, R.id.onlineTv, "field 'onlineTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.onlineLayout, "field 'onlineLayout' and method 'linearLayoutClickEvent'");
    target.onlineLayout = Utils.castView(view, R.id.onlineLayout, "field 'onlineLayout'", LinearLayout.class);
    onlineLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setLayout, "field 'setLayout' and method 'linearLayoutClickEvent'");
    target.setLayout = Utils.castView(view, R.id.setLayout, "field 'setLayout'", LinearLayout.class);
    setLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    target.wholeLayout = Utils.findRequiredViewAsType(source, R.id.wholeLayout, "field 'wholeLayout'", ScrollView.class);
    // toInviteLine stays a plain View, so no cast or type check is needed.
    target.toInviteLine = Utils.findRequiredView(source, R.id.toInviteLine, "field 'toInviteLine'");
    target.zhuboLayout = Utils.findRequiredViewAsType(source, R.id.zhuboLayout, "field 'zhuboLayout'", CardView.class);
    view = Utils.findRequiredView(source, R.id.view_ranking_list, "field 'view_ranking_list' and method 'linearLayoutClickEvent'");
    target.view_ranking_list = Utils.castView(view, R.id.view_ranking_list, "field 'view_ranking_list'", LinearLayout.class);
    rankingListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    // The layout id is phoneLayout, but the field is phonelayout in lowercase. The description
    // uses the field's spelling.
    view = Utils.findRequiredView(source, R.id.phoneLayout, "field 'phonelayout' and method 'linearLayoutClickEvent'");
    target.phonelayout = Utils.castView(view, R.id.phoneLayout, "field 'phonelayout'", LinearLayout.class);
    phoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.customer_service, "field 'customer_service' and method 'linearLayoutClickEvent'");
    target.customer_service = Utils.castView(view, R.id.customer_service, "field 'customer_service'", CardView.class);
    customerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    // ll_package only gets a listener, so its description names just the method.
    view = Utils.findRequiredView(source, R.id.ll_package, "method 'linearLayoutClickEvent'");
    packageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelfChildInfoFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-nulled listener
    // views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that still runs sees these fields as null.
    target.myAccountTv = null;
    target.my_package = null;
    target.AccountLayout = null;
    target.myIncomeTv = null;
    target.incomeLayout = null;
    target.mychargeTv = null;
    target.chargetLayout = null;
    target.inviteLayout = null;
    target.toInviteLayout = null;
    target.onlineTv = null;
    target.onlineLayout = null;
    target.setLayout = null;
    target.wholeLayout = null;
    target.toInviteLine = null;
    target.zhuboLayout = null;
    target.view_ranking_list = null;
    target.phonelayout = null;
    target.phoneTv = null;
    target.customer_service = null;

    // Listeners are removed through the saved views, because the fragment's fields are already
    // null and packageView was never a field.
    accountLayoutView.setOnClickListener(null);
    accountLayoutView = null;
    incomeLayoutView.setOnClickListener(null);
    incomeLayoutView = null;
    chargetLayoutView.setOnClickListener(null);
    chargetLayoutView = null;
    inviteLayoutView.setOnClickListener(null);
    inviteLayoutView = null;
    toInviteLayoutView.setOnClickListener(null);
    toInviteLayoutView = null;
    onlineLayoutView.setOnClickListener(null);
    onlineLayoutView = null;
    setLayoutView.setOnClickListener(null);
    setLayoutView = null;
    rankingListView.setOnClickListener(null);
    rankingListView = null;
    phoneLayoutView.setOnClickListener(null);
    phoneLayoutView = null;
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
    packageView.setOnClickListener(null);
    packageView = null;
  }
}
