/*
 * Butter Knife view binding for the activity. The constructor looks up each required view in
 * source, casts it and stores it in the target's field; it throws at bind time if a view is
 * missing or of the wrong type. The two clickable icons are also kept in fields here, so unbind
 * can detach their listeners. unbind clears every field the constructor set and can run only once.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

/**
 * Butter Knife binding for PaySelectActivity: fills its view fields and sends the clicks of the
 * back and report icons to onClick.
 */
public class PaySelectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the marker that the binding has already been
   * cleared.
   */
  private PaySelectActivity target;

  /**
   * Held only so that unbind can remove this view's click listener.
   */
  private View backImgView;

  private View rightImgView;

  public PaySelectActivity_ViewBinding(final PaySelectActivity target, View source) {
    this.target = target;

    // The description string goes into the exception message if the id is absent from source.
    View view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'onClick'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both icons call the same onClick and pass the tapped view.
        target.onClick(p0);
      }
    });
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
    target.topBarRightTv = Utils.findRequiredViewAsType(source, R.id.top_bar_rightTv, "field 'topBarRightTv'", TextView.class);
    // Reuses the local view variable for the second clickable icon.
    view = Utils.findRequiredView(source, R.id.top_bar_rightImg, "field 'topRightImg' and method 'onClick'");
    target.topRightImg = Utils.castView(view, R.id.top_bar_rightImg, "field 'topRightImg'", ImageView.class);
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topbarLayout = Utils.findRequiredViewAsType(source, R.id.topbarLayout, "field 'topbarLayout'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvDiamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'tvDiamond'", TextView.class);
    target.tvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tvFree'", TextView.class);
    // Field names differ from the ids here: id top_up binds to tvTopUp, and recycleView binds to
    // recyclerView.
    target.tvTopUp = Utils.findRequiredViewAsType(source, R.id.top_up, "field 'tvTopUp'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
    target.choseCountry = Utils.findRequiredViewAsType(source, R.id.chose_country, "field 'choseCountry'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PaySelectActivity target = this.target;
    // A second unbind throws here rather than running on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later call to unbind hits the exception above.
    this.target = null;

    target.topBarBackImg = null;
    target.topBarTitleTv = null;
    target.topBarRightTv = null;
    target.topRightImg = null;
    target.topbarLayout = null;
    target.ivIcon = null;
    target.tvDiamond = null;
    target.tvFree = null;
    target.tvTopUp = null;
    target.recyclerView = null;
    target.tvCountry = null;
    target.choseCountry = null;

    // Removing the listeners drops the anonymous listeners' references to the target, so views
    // that outlive the binding do not keep the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    rightImgView.setOnClickListener(null);
    rightImgView = null;
  }
}
