/*
 * Fills TestActivity's three button fields from an inflated view tree by resource id and nulls
 * them again in unbind, so the activity stops holding those views.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a Button,
    // and the message names the field.
    target.btn_test_1 = Utils.findRequiredViewAsType(source, R.id.btn_test_1, "field 'btn_test_1'", Button.class);
    target.btn_test_2 = Utils.findRequiredViewAsType(source, R.id.btn_test_2, "field 'btn_test_2'", Button.class);
    target.btn_test_3 = Utils.findRequiredViewAsType(source, R.id.btn_test_3, "field 'btn_test_3'", Button.class);
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_test_1 = null;
    target.btn_test_2 = null;
    target.btn_test_3 = null;
  }
}
