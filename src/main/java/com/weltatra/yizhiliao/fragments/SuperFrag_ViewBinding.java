/*
 * Fills SuperFrag's four fields from the inflated view when it is created. unbind sets them back
 * to null, and because target is cleared first, a second call fails fast.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class SuperFrag_ViewBinding implements Unbinder {
  private SuperFrag target;

  public SuperFrag_ViewBinding(SuperFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view is of the
    // wrong type, naming the field in the message.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SuperFrag target = this.target;
    // Guards against a second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.swipyRefreshLayout = null;
    target.emptyTv = null;
    target.emptyLayout = null;
  }
}
