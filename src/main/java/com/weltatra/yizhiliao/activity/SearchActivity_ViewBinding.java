/*
 * Binds the search screen's layout to SearchActivity. The constructor looks up the search icon,
 * input, container, back button, search button, result list, empty area and history container and
 * stores them in the activity's fields. Four views get debounced listeners that pass the clicked
 * view to clickEvent, which branches on its id: the back image, the right-hand text button, the
 * empty area and the customer-service image. Those four views are also held here so that unbind
 * can remove the listeners and null every field; a second unbind throws.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * These four fields exist so that unbind can reach the click targets; the customer-service image
   * has no field on the activity.
   */
  private View backImgView;

  private View rightTvView;

  private View emptyLayoutView;

  private View imgCsView;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.iconSearch = Utils.findRequiredViewAsType(source, R.id.icon_search, "field 'iconSearch'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    // The quoted text names both the field and the method, and it appears in the exception if the
    // view is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'clickEvent'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on because clickEvent uses its id to choose the action.
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_bar_rightTv, "field 'topBarRightTv' and method 'clickEvent'");
    target.topBarRightTv = Utils.castView(view, R.id.top_bar_rightTv, "field 'topBarRightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.searchRecycle = Utils.findRequiredViewAsType(source, R.id.searchRecycle, "field 'searchRecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout' and method 'clickEvent'");
    target.emptyLayout = Utils.castView(view, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
    emptyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.ly_history_content = Utils.findRequiredViewAsType(source, R.id.ly_history_content, "field 'ly_history_content'", LinearLayout.class);
    // This view is looked up only for its click, so it is neither cast nor stored on the activity.
    view = Utils.findRequiredView(source, R.id.img_cs, "method 'clickEvent'");
    imgCsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconSearch = null;
    target.searchEdit = null;
    target.searchLayout = null;
    target.topBarBackImg = null;
    target.topBarRightTv = null;
    target.searchRecycle = null;
    target.emptyLayout = null;
    target.ly_history_content = null;

    // Detaching the listeners drops the views' references to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    emptyLayoutView.setOnClickListener(null);
    emptyLayoutView = null;
    imgCsView.setOnClickListener(null);
    imgCsView = null;
  }
}
