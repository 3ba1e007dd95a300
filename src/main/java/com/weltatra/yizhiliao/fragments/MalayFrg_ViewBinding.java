/*
 * Fills MalayFrg's three view fields by id from the root view and clears them in unbind. Each
 * lookup throws if its id is missing or the view has another type, and the error message names the
 * field. recyclerView is bound from the swipe_target id. unbind checks target first, so a second
 * call throws IllegalStateException instead of silently doing nothing.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class MalayFrg_ViewBinding implements Unbinder {
  private MalayFrg target;

  public MalayFrg_ViewBinding(MalayFrg target, View source) {
    this.target = target;

    target.wholeLayout = Utils.findRequiredViewAsType(source, R.id.wholeLayout, "field 'wholeLayout'", LinearLayout.class);
    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MalayFrg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wholeLayout = null;
    target.swipyRefreshLayout = null;
    target.recyclerView = null;
  }
}
