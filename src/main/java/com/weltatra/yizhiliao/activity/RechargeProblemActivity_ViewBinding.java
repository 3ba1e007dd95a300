/*
 * Connects the recharge-help screen's layout to its activity. The constructor looks up the avatar,
 * nickname, timestamp and offline-recharge views and stores them in the activity's fields. It also
 * attaches debounced click listeners that call the activity's offlineRecharge, click and back
 * methods. The clickable views are kept in this object's own fields so that unbind can later
 * detach their listeners and clear every reference, which it allows only once.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public final class RechargeProblemActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private RechargeProblemActivity target;

  private View txtOfflineView;

  private View question1View;

  private View question2View;

  private View question3View;

  private View backImgView;

  public RechargeProblemActivity_ViewBinding(final RechargeProblemActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the layout lacks the id
    // or holds a different view type, so the layout and the activity must stay in step.
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", ImageView.class);
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    // This view is both a field and a click target, so it is looked up once and then cast rather
    // than looked up twice.
    view = Utils.findRequiredView(source, R.id.txt_offline, "field 'txt_offline' and method 'offlineRecharge'");
    target.txt_offline = Utils.castView(view, R.id.txt_offline, "field 'txt_offline'", TextView.class);
    txtOfflineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.offlineRecharge();
      }
    });
    // All three question rows call the same no-argument click(), so the activity cannot tell which
    // row was tapped.
    view = Utils.findRequiredView(source, R.id.question_1, "method 'click'");
    question1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_2, "method 'click'");
    question2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_3, "method 'click'");
    question3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'back'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    RechargeProblemActivity target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_user = null;
    target.txt_nickname = null;
    target.timestamp = null;
    target.txt_offline = null;

    // Each listener holds the activity, so it is removed here; otherwise these views would keep
    // the activity reachable.
    txtOfflineView.setOnClickListener(null);
    txtOfflineView = null;
    question1View.setOnClickListener(null);
    question1View = null;
    question2View.setOnClickListener(null);
    question2View = null;
    question3View.setOnClickListener(null);
    question3View = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
