/*
 * Wires a MainActivity to its inflated view. The constructor looks up three image views into the
 * activity's fields and attaches debounced click listeners to two layouts, each forwarding to
 * target.onClick. unbind reverses all of it. The target and both layout views are kept between the
 * two calls so unbind can detach them.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View main0LayoutView;

  private View main2LayoutView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field or method in the error ButterKnife raises when the
    // id is missing from the layout.
    target.mainImg1 = Utils.findRequiredViewAsType(source, R.id.main1_img, "field 'mainImg1'", ImageView.class);
    target.mainImg0 = Utils.findRequiredViewAsType(source, R.id.main0_img, "field 'mainImg0'", ImageView.class);
    target.mainImg2 = Utils.findRequiredViewAsType(source, R.id.main2_img, "field 'mainImg2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.main0_layout, "method 'onClick'");
    main0LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main2_layout, "method 'onClick'");
    main2LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainImg1 = null;
    target.mainImg0 = null;
    target.mainImg2 = null;

    // Listeners are removed before the references are dropped, so the layouts no longer hold
    // callbacks into the released activity.
    main0LayoutView.setOnClickListener(null);
    main0LayoutView = null;
    main2LayoutView.setOnClickListener(null);
    main2LayoutView = null;
  }
}
