/*
 * Binds SelectVideoActivity's grid and empty layout to its fields, and sends taps on the close and
 * send buttons through debounced listeners to the activity's onClick, which branches on the view
 * id. unbind, which is allowed only once, clears those fields and detaches both listeners.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class SelectVideoActivity_ViewBinding implements Unbinder {
  private SelectVideoActivity target;

  /**
   * Kept only so that unbind can detach the listener; the activity has no field for either button.
   */
  private View closeBtnView;

  private View sendBtnView;

  public SelectVideoActivity_ViewBinding(final SelectVideoActivity target, View source) {
    this.target = target;

    View view;
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendBtn, "method 'onClick'");
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectVideoActivity target = this.target;
    // A null target means the bindings were already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridview = null;
    target.emptyLayout = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}
