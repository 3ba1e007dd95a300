/*
 * Connects IndexFrg's five view fields and its onSelect handler to views under a root view.
 * top_bar_backImg is both a field and a click source, so it is looked up once and cast to
 * ImageView; messageLayout is only a click source. Both clicks go through
 * DebouncingOnClickListener to onSelect with the clicked view, and onSelect dispatches on its id.
 * unbind clears the fields and removes the two listeners, and it throws if called twice.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.google.android.material.tabs.TabLayout;

public class IndexFrg_ViewBinding implements Unbinder {
  private IndexFrg target;

  private View view2131296939;

  private View view2131296683;

  public IndexFrg_ViewBinding(final IndexFrg target, View source) {
    this.target = target;

    View view;
    target.unReadLayout = Utils.findRequiredViewAsType(source, R.id.unReadLayout, "field 'unReadLayout'", FrameLayout.class);
    target.unreadView = Utils.findRequiredViewAsType(source, R.id.unreadView, "field 'unreadView'", TextView.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    // The description names both the field and the method, so a missing-id error points to both
    // uses of this view.
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'top_bar_backImg' and method 'onSelect'");
    // castView throws if the view found under this id is not an ImageView.
    target.top_bar_backImg = Utils.castView(view, R.id.top_bar_backImg, "field 'top_bar_backImg'", ImageView.class);
    view2131296939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    target.fragmentviewPager = Utils.findRequiredViewAsType(source, R.id.fragmentviewPager, "field 'fragmentviewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.messageLayout, "method 'onSelect'");
    view2131296683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IndexFrg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unReadLayout = null;
    target.unreadView = null;
    target.tablayout = null;
    target.top_bar_backImg = null;
    target.fragmentviewPager = null;

    // Removing the listeners releases their reference to target, which was captured when they were
    // created.
    view2131296939.setOnClickListener(null);
    view2131296939 = null;
    view2131296683.setOnClickListener(null);
    view2131296683 = null;
  }
}
