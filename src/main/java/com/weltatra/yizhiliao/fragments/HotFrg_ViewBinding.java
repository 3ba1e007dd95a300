/*
 * Assigns HotFrg's refresh layout from the root view when constructed and clears it in unbind; a
 * second unbind throws IllegalStateException. HotFrg looks up its recycler view itself, so that
 * view is not handled here.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HotFrg_ViewBinding implements Unbinder {
  private HotFrg target;

  public HotFrg_ViewBinding(HotFrg target, View source) {
    this.target = target;

    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HotFrg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipyRefreshLayout = null;
  }
}
