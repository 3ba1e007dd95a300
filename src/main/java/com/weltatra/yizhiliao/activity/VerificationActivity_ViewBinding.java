/*
 * Connects VerificationActivity to its layout. It fills the title text and code input fields by id
 * and routes clicks on the bind text and the back image to the activity's onClick, which switches
 * on the clicked view's id. unbind nulls the fields, detaches both listeners and drops the stored
 * view references; a second unbind throws.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class VerificationActivity_ViewBinding implements Unbinder {
  private VerificationActivity target;

  /**
   * Stored only so unbind can remove the click listener set on this view.
   */
  private View txtBindView;

  private View backImgView;

  public VerificationActivity_ViewBinding(final VerificationActivity target, View source) {
    this.target = target;

    View view;
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
    target.txt_code = Utils.findRequiredViewAsType(source, R.id.txt_code, "field 'txt_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_bind, "method 'onClick'");
    txtBindView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap calls onClick, and thus verifyCode, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The back image must exist in the layout even though only its click is bound, not a field.
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onClick'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.txt_code = null;

    // Listeners are removed through the stored views, because the activity has no fields for these
    // two views.
    txtBindView.setOnClickListener(null);
    txtBindView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
