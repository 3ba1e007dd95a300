/*
 * Connects VideoAuthenPhoneActy to its layout by filling its eight view fields by resource id and
 * making the back image call backKeyPress. The back image is looked up once and used both as the
 * topBarBackImg field and as the click target. unbind nulls all eight fields, removes the click
 * listener and throws if it is called a second time.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class VideoAuthenPhoneActy_ViewBinding implements Unbinder {
  private VideoAuthenPhoneActy target;

  /**
   * Stored so unbind can detach the click listener after topBarBackImg has been nulled.
   */
  private View backImgView;

  public VideoAuthenPhoneActy_ViewBinding(final VideoAuthenPhoneActy target, View source) {
    this.target = target;

    View view;
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
    // findRequiredView fails with a message naming both the field and the method if the id is
    // absent; castView then checks that the same view is an ImageView.
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'backKeyPress'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
    backImgView = view;
    // Debounced, so a rapid double tap calls backKeyPress, and thus finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backKeyPress();
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.finishLayout = Utils.findRequiredViewAsType(source, R.id.finishLayout, "field 'finishLayout'", LinearLayout.class);
    target.gonghuieditText = Utils.findRequiredViewAsType(source, R.id.gonghuieditText, "field 'gonghuieditText'", EditText.class);
    target.bgLayout = Utils.findRequiredViewAsType(source, R.id.bgLayout, "field 'bgLayout'", RelativeLayout.class);
    target.lightImg = Utils.findRequiredViewAsType(source, R.id.lightImg, "field 'lightImg'", ImageView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoAuthenPhoneActy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.editText = null;
    target.finishLayout = null;
    target.gonghuieditText = null;
    target.bgLayout = null;
    target.lightImg = null;
    target.contentLayout = null;

    // The listener is removed through the stored view, because topBarBackImg was already set to
    // null above.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
