/*
 * Looks up the view with id swipyRefreshLayout under the root view and casts it to
 * SwipyRefreshLayout for IndonesiaFrg, throwing if the id is missing or the view has another type.
 * unbind clears the field and throws if the bindings were already cleared.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class IndonesiaFrg_ViewBinding implements Unbinder {
  private IndonesiaFrg target;

  public IndonesiaFrg_ViewBinding(IndonesiaFrg target, View source) {
    this.target = target;

    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    IndonesiaFrg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipyRefreshLayout = null;
  }
}
