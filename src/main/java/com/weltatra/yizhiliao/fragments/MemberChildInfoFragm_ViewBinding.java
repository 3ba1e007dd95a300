/*
 * Connects MemberChildInfoFragm's annotated view fields to the views of an inflated layout and
 * later clears them. The constructor looks up each view by id and assigns it to the matching
 * field; unbind nulls the same fields so the fragment keeps no view references, and it may run
 * only once per binder.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class MemberChildInfoFragm_ViewBinding implements Unbinder {
  private MemberChildInfoFragm target;

  public MemberChildInfoFragm_ViewBinding(MemberChildInfoFragm target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from source or the
    // view is not of the expected type.
    target.activityTimeTv = Utils.findRequiredViewAsType(source, R.id.activityTimeTv, "field 'activityTimeTv'", TextView.class);
    target.inviteLayout = Utils.findRequiredViewAsType(source, R.id.inviteLayout, "field 'inviteLayout'", LinearLayout.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.locationTv, "field 'locationTv'", TextView.class);
    target.toInviteLayout = Utils.findRequiredViewAsType(source, R.id.toInviteLayout, "field 'toInviteLayout'", LinearLayout.class);
    target.hangyeTv = Utils.findRequiredViewAsType(source, R.id.hangyeTv, "field 'hangyeTv'", TextView.class);
    target.onlineLayout = Utils.findRequiredViewAsType(source, R.id.onlineLayout, "field 'onlineLayout'", LinearLayout.class);
    target.onlineTv = Utils.findRequiredViewAsType(source, R.id.onlineTv, "field 'onlineTv'", TextView.class);
    target.introduceTv = Utils.findRequiredViewAsType(source, R.id.introduceTv, "field 'introduceTv'", TextView.class);
    target.ar_addTv = Utils.findRequiredViewAsType(source, R.id.ar_addTv, "field 'ar_addTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberChildInfoFragm target = this.target;
    // A second unbind throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityTimeTv = null;
    target.inviteLayout = null;
    target.locationTv = null;
    target.toInviteLayout = null;
    target.hangyeTv = null;
    target.onlineLayout = null;
    target.onlineTv = null;
    target.introduceTv = null;
    target.ar_addTv = null;
  }
}
