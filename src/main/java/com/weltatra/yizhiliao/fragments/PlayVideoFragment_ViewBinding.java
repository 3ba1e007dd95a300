/*
 * Connects a PlayVideoFragment's view fields to the views of its inflated layout and sends the
 * clicks of seven views to the fragment's onClick. The constructor looks up each view by id in
 * source, and ButterKnife's Utils throws if one is missing or has the wrong type. unbind reverses
 * the work by nulling the same eighteen fields and removing every listener it set. Each binding
 * can be unbound once; a second call throws.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.MyJzvdStd;

public class PlayVideoFragment_ViewBinding implements Unbinder {
  private PlayVideoFragment target;

  /** The views whose clicks go to onClick. */
  private View[] clickViews;

  public PlayVideoFragment_ViewBinding(final PlayVideoFragment target, View source) {
    this.target = target;

    View view;
    // One debouncing listener serves all seven views, so a quick repeat click on any of them is
    // dropped instead of reaching onClick twice.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    target.view_busy = Utils.findRequiredViewAsType(source, R.id.view_busy, "field 'view_busy'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", MyJzvdStd.class);
    target.view_info = Utils.findRequiredViewAsType(source, R.id.view_info, "field 'view_info'", LinearLayout.class);
    // For a view that is both a field and a click target, the plain View is found first so the
    // same reference can be cast to the field's type and later be given the listener.
    view = Utils.findRequiredView(source, R.id.avatarImg, "field 'avatarImg' and method 'onClick'");
    target.avatarImg = Utils.castView(view, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
    target.memberNameTv = Utils.findRequiredViewAsType(source, R.id.memberNameTv, "field 'memberNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_like, "field 'img_like' and method 'onClick'");
    target.img_like = Utils.castView(view, R.id.img_like, "field 'img_like'", ImageView.class);
    target.memeTv = Utils.findRequiredViewAsType(source, R.id.memeTv, "field 'memeTv'", TextView.class);
    target.priceDescTv = Utils.findRequiredViewAsType(source, R.id.priceDescTv, "field 'priceDescTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btn_call' and method 'onClick'");
    target.btn_call = Utils.castView(view, R.id.btn_call, "field 'btn_call'", LinearLayout.class);
    target.img_bg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'img_bg'", ImageView.class);
    target.progressbar_degree = Utils.findRequiredViewAsType(source, R.id.progressbar_degree, "field 'progressbar_degree'", ProgressBar.class);
    target.view_online = Utils.findRequiredViewAsType(source, R.id.view_online, "field 'view_online'", TextView.class);
    target.view_offline = Utils.findRequiredViewAsType(source, R.id.view_offline, "field 'view_offline'", TextView.class);
    target.play_finish = Utils.findRequiredViewAsType(source, R.id.play_finish, "field 'play_finish'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_replay, "field 'btn_replay' and method 'onClick'");
    target.btn_replay = Utils.castView(view, R.id.btn_replay, "field 'btn_replay'", LinearLayout.class);
    target.txt_like = Utils.findRequiredViewAsType(source, R.id.txt_like, "field 'txt_like'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_ranking_list, "field 'view_ranking_list' and method 'onClick'");
    target.view_ranking_list = Utils.castView(view, R.id.view_ranking_list, "field 'view_ranking_list'", LinearLayout.class);
    target.ly_rank = Utils.findRequiredViewAsType(source, R.id.ly_rank, "field 'ly_rank'", LinearLayout.class);
    // videoChat_layout and message_layout get a listener but no field, so this array is the only
    // hold on them and unbind needs it to clear their listeners.
    clickViews = new View[]{target.avatarImg, target.btn_call,
        Utils.findRequiredView(source, R.id.videoChat_layout, "method 'onClick'"),
        target.img_like, target.view_ranking_list, target.btn_replay,
        Utils.findRequiredView(source, R.id.message_layout, "method 'onClick'")};
    for (View v : clickViews) {
      v.setOnClickListener(click);
    }
  }

  @Override
  public void unbind() {
    PlayVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes any later unbind throw at the check above.
    this.target = null;

    target.view_busy = null;
    target.videoView = null;
    target.view_info = null;
    target.avatarImg = null;
    target.memberNameTv = null;
    target.img_like = null;
    target.memeTv = null;
    target.priceDescTv = null;
    target.btn_call = null;
    target.img_bg = null;
    target.progressbar_degree = null;
    target.view_online = null;
    target.view_offline = null;
    target.play_finish = null;
    target.btn_replay = null;
    target.txt_like = null;
    target.view_ranking_list = null;
    target.ly_rank = null;

    // The listener captures target, so removing it stops these views from keeping the fragment
    // reachable.
    for (View v : clickViews) {
      v.setOnClickListener(null);
    }
    clickViews = null;
  }
}
