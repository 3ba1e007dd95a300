/*
 * Connects GameFragment's four view fields and its two click handlers to views under a given root
 * view, and undoes that in unbind. The constructor looks up each required view by id and assigns
 * the fields. It then puts a debouncing click listener on each game image, calling onGame1 or
 * onGame2. The two image views are kept in fields so unbind can later remove their listeners.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  private View view2131296612;

  private View view2131296613;

  public GameFragment_ViewBinding(final GameFragment target, View source) {
    this.target = target;

    // Each findRequired lookup throws if the id is absent from source or the view has another
    // type, and the error names the field or method from its description string. A layout change
    // that drops one of these ids therefore fails at bind time, not at click time.
    View view;
    target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topTitleTv'", TextView.class);
    target.tv_games = Utils.findRequiredViewAsType(source, R.id.tv_games, "field 'tv_games'", TextView.class);
    target.toptopLayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toptopLayout'", LinearLayout.class);
    target.top_bar_backImg = Utils.findRequiredViewAsType(source, R.id.top_bar_backImg, "field 'top_bar_backImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_game1, "method 'onGame1'");
    view2131296612 = view;
    // DebouncingOnClickListener drops clicks that arrive before its pending re-enable runs, so a
    // fast double tap does not start the web activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGame1();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_game2, "method 'onGame2'");
    view2131296613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGame2();
      }
    });
  }

  @Override
  public void unbind() {
    GameFragment target = this.target;
    // The null check makes a second unbind throw instead of silently passing, because target is
    // cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitleTv = null;
    target.tv_games = null;
    target.toptopLayout = null;
    target.top_bar_backImg = null;

    // Removing the listeners drops the anonymous classes' references to target, so views that
    // outlive the fragment do not keep it reachable.
    view2131296612.setOnClickListener(null);
    view2131296612 = null;
    view2131296613.setOnClickListener(null);
    view2131296613 = null;
  }
}
