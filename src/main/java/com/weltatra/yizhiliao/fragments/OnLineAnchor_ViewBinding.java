/*
 * Assigns OnLineAnchor's three bound views from an inflated layout by id and type, and nulls them
 * in unbind so the fragment holds no views afterwards.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OnLineAnchor_ViewBinding implements Unbinder {
  private OnLineAnchor target;

  public OnLineAnchor_ViewBinding(OnLineAnchor target, View source) {
    this.target = target;

    // swipyRefreshLayout must be a SmartRefreshLayout in this layout, and recyclerView comes from
    // the swipe_target id.
    target.wholeLayout = Utils.findRequiredViewAsType(source, R.id.wholeLayout, "field 'wholeLayout'", LinearLayout.class);
    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OnLineAnchor target = this.target;
    // unbind works once; a second call throws since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wholeLayout = null;
    target.swipyRefreshLayout = null;
    target.recyclerView = null;
  }
}
