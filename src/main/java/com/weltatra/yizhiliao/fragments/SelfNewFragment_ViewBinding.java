/*
 * Binds SelfNewFragment's layout views into its fields when the view is created, and sends clicks
 * on the avatar, service and edit views to target.onClick. unbind reverses this: it clears the
 * fields and the click listeners so the fragment no longer holds views, and it may run only once.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.google.android.material.tabs.TabLayout;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class SelfNewFragment_ViewBinding implements Unbinder {
  private SelfNewFragment target;

  /**
   * Kept so that unbind can remove the click listeners it set here.
   */
  private View avatarImgView;
  private View serviceImgView;
  private View editImgView;

  public SelfNewFragment_ViewBinding(final SelfNewFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent, naming the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.avatarImg, "field 'avatarImg' and method 'onClick'");
    target.avatarImg = Utils.castView(view, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
    avatarImgView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, then forwards to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looks up the view and casts it to the field type in one step, again throwing if it is
    // absent.
    target.memeTv = Utils.findRequiredViewAsType(source, R.id.memeTv, "field 'memeTv'", TextView.class);
    target.memeIDTv = Utils.findRequiredViewAsType(source, R.id.memeIDTv, "field 'memeIDTv'", TextView.class);
    target.fragmentviewPager = Utils.findRequiredViewAsType(source, R.id.fragmentviewPager, "field 'fragmentviewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.serviceImg, "field 'serviceImg' and method 'onClick'");
    target.serviceImg = Utils.castView(view, R.id.serviceImg, "field 'serviceImg'", ImageView.class);
    serviceImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.editImg, "field 'editImg' and method 'onClick'");
    target.editImg = Utils.castView(view, R.id.editImg, "field 'editImg'", ImageView.class);
    editImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewpagerLayout = Utils.findRequiredViewAsType(source, R.id.viewpagerLayout, "field 'viewpagerLayout'", LinearLayout.class);
    target.whoLayout = Utils.findRequiredViewAsType(source, R.id.whoLayout, "field 'whoLayout'", FrameLayout.class);
    target.imagebg = Utils.findRequiredViewAsType(source, R.id.imagebg, "field 'imagebg'", ImageView.class);
    target.img_level = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'img_level'", ImageView.class);
    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
    target.ly_top_button = Utils.findRequiredViewAsType(source, R.id.ly_top_button, "field 'ly_top_button'", LinearLayout.class);
    target.img_package = Utils.findRequiredViewAsType(source, R.id.img_package, "field 'img_package'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_self, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    SelfNewFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the fragment holds no views after unbind.
    target.avatarImg = null;
    target.memeTv = null;
    target.memeIDTv = null;
    target.fragmentviewPager = null;
    target.serviceImg = null;
    target.editImg = null;
    target.viewpagerLayout = null;
    target.whoLayout = null;
    target.imagebg = null;
    target.img_level = null;
    target.swipyRefreshLayout = null;
    target.ly_top_button = null;
    target.img_package = null;
    target.tabLayout = null;

    // Detaches the click listeners so the views no longer reach the fragment.
    avatarImgView.setOnClickListener(null);
    avatarImgView = null;
    serviceImgView.setOnClickListener(null);
    serviceImgView = null;
    editImgView.setOnClickListener(null);
    editImgView = null;
  }
}
