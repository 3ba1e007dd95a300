/*
 * Binds the member-profile screen's layout views to the fields of a MemberInfoActivity and sends
 * clicks on nine views to its single onClick method. The constructor looks each view up by id in
 * the given root and casts it to its field's type. It keeps each clickable view in a private
 * field. unbind later clears the activity's fields and removes those listeners, so it must follow
 * construction and can succeed only once.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class MemberInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private MemberInfoActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners. The back image and
   * follow layout have no field on the activity, so these are the only references to them.
   */
  private View rankingListView;

  private View backImgView;

  private View topRightImgView;

  private View text2View;

  private View text1View;

  private View favourBtnView;

  private View messageLayoutView;

  private View followLayoutView;

  private View videoChatLayoutView;

  /**
   * Each findRequiredView call throws if its id is missing from the layout, and the description
   * string names the field or method involved. A layout lacking any of these ids cannot be bound.
   */
  public MemberInfoActivity_ViewBinding(final MemberInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.message_layout, "field 'messageLayout' and method 'onClick'");
    target.messageLayout = Utils.castView(view, R.id.message_layout, "field 'messageLayout'", LinearLayout.class);
    messageLayoutView = view;
    // Every listener here forwards to the same target.onClick, so that method has to tell the nine
    // views apart, for example by id. The debouncing base class drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoChat_layout, "field 'mVideoChatLayout' and method 'onClick'");
    target.mVideoChatLayout = Utils.castView(view, R.id.videoChat_layout, "field 'mVideoChatLayout'", LinearLayout.class);
    videoChatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are looked up and type-checked in one step, with no view kept
    // for unbinding.
    target.photoViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'photoViewPager'", ViewPager.class);
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
    target.memeTv = Utils.findRequiredViewAsType(source, R.id.memeTv, "field 'memeTv'", TextView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sexTv, "field 'sexTv'", TextView.class);
    target.xingzuoTv = Utils.findRequiredViewAsType(source, R.id.xingzuoTv, "field 'xingzuoTv'", TextView.class);
    target.priceDescTv = Utils.findRequiredViewAsType(source, R.id.priceDescTv, "field 'priceDescTv'", TextView.class);
    target.indicators = Utils.findRequiredViewAsType(source, R.id.indicators, "field 'indicators'", LinearLayout.class);
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", ImageView.class);
    // cursorLine is bound as a plain View, so no cast is done.
    target.cursorLine = Utils.findRequiredView(source, R.id.cursorLine, "field 'cursorLine'");
    view = Utils.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = Utils.castView(view, R.id.text1, "field 'text1'", TextView.class);
    text1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = Utils.castView(view, R.id.text2, "field 'text2'", TextView.class);
    text2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    target.tabChildLayout = Utils.findRequiredViewAsType(source, R.id.tabChildLayout, "field 'tabChildLayout'", RelativeLayout.class);
    target.fragmentviewPager = Utils.findRequiredViewAsType(source, R.id.fragmentviewPager, "field 'fragmentviewPager'", ViewPager.class);
    // The view with id zanCountTv is bound to mFavourBtn as a TextView, not as a button type.
    view = Utils.findRequiredView(source, R.id.zanCountTv, "field 'mFavourBtn' and method 'onClick'");
    target.mFavourBtn = Utils.castView(view, R.id.zanCountTv, "field 'mFavourBtn'", TextView.class);
    favourBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_bar_rightImg, "field 'topRightImg' and method 'onClick'");
    target.topRightImg = Utils.castView(view, R.id.top_bar_rightImg, "field 'topRightImg'", ImageView.class);
    topRightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    // The id toptitleayout fills topbarLayout; the field name and id differ here.
    target.topbarLayout = Utils.findRequiredViewAsType(source, R.id.toptitleayout, "field 'topbarLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.view_ranking_list, "field 'view_ranking_list' and method 'onClick'");
    target.view_ranking_list = Utils.castView(view, R.id.view_ranking_list, "field 'view_ranking_list'", LinearLayout.class);
    rankingListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.img_follow = Utils.findRequiredViewAsType(source, R.id.img_follow, "field 'img_follow'", ImageView.class);
    target.txt_follows = Utils.findRequiredViewAsType(source, R.id.txt_follows, "field 'txt_follows'", TextView.class);
    // The back image and follow layout only get a click handler; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onClick'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_layout, "method 'onClick'");
    followLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // text1 and text2 are looked up a second time to build the titles array. arrayFilteringNull
    // drops null entries, but both lookups are required, so the array always holds two views in
    // the order text1, text2.
    target.titles = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.text1, "field 'titles'", TextView.class), Utils.findRequiredViewAsType(source, R.id.text2, "field 'titles'", TextView.class));
  }

  @Override
  public void unbind() {
    MemberInfoActivity target = this.target;
    // The first unbind cleared target, so a second call fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views in its layout.
    target.messageLayout = null;
    target.mVideoChatLayout = null;
    target.photoViewPager = null;
    target.txt_nickname = null;
    target.memeTv = null;
    target.sexTv = null;
    target.xingzuoTv = null;
    target.priceDescTv = null;
    target.indicators = null;
    target.img_user = null;
    target.cursorLine = null;
    target.text1 = null;
    target.text2 = null;
    target.titleLayout = null;
    target.tabChildLayout = null;
    target.fragmentviewPager = null;
    target.mFavourBtn = null;
    target.topRightImg = null;
    target.bottomLayout = null;
    target.topbarLayout = null;
    target.view_ranking_list = null;
    target.img_follow = null;
    target.txt_follows = null;
    target.titles = null;

    // Each listener captures target, so removing it breaks the link from the view back to the
    // activity. Each stored view is then nulled.
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
    videoChatLayoutView.setOnClickListener(null);
    videoChatLayoutView = null;
    text1View.setOnClickListener(null);
    text1View = null;
    text2View.setOnClickListener(null);
    text2View = null;
    favourBtnView.setOnClickListener(null);
    favourBtnView = null;
    topRightImgView.setOnClickListener(null);
    topRightImgView = null;
    rankingListView.setOnClickListener(null);
    rankingListView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    followLayoutView.setOnClickListener(null);
    followLayoutView = null;
  }
}
