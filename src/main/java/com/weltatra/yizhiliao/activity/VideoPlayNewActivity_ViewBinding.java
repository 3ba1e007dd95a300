/*
 * Connects VideoPlayNewActivity to its layout by filling the vertical pager and the two guide
 * views by resource id and routing clicks on the close button to the activity's onClick. unbind
 * nulls the three fields, removes the close listener and throws if it is called again.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.VerticalViewPager;

public class VideoPlayNewActivity_ViewBinding implements Unbinder {
  private VideoPlayNewActivity target;

  /**
   * Held only so unbind can detach the listener, because the activity has no field for the close
   * button.
   */
  private View closeButtonView;

  public VideoPlayNewActivity_ViewBinding(final VideoPlayNewActivity target, View source) {
    this.target = target;

    View view;
    target.vvpBackPlay = Utils.findRequiredViewAsType(source, R.id.vvp_back_play, "field 'vvpBackPlay'", VerticalViewPager.class);
    target.img_guide = Utils.findRequiredViewAsType(source, R.id.img_guide, "field 'img_guide'", ImageView.class);
    target.view_guide = Utils.findRequiredViewAsType(source, R.id.view_guide, "field 'view_guide'", RelativeLayout.class);
    // The close button must exist in the layout even though only its click is bound.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vvpBackPlay = null;
    target.img_guide = null;
    target.view_guide = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
