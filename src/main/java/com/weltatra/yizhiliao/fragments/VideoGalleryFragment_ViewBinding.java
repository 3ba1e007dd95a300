/*
 * Butter Knife binding for VideoGalleryFragment. The constructor looks up its four views by id in
 * the given root and assigns them to the fragment's fields, throwing if a view is missing or of
 * another type. unbind sets those fields back to null.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class VideoGalleryFragment_ViewBinding implements Unbinder {
  private VideoGalleryFragment target;

  public VideoGalleryFragment_ViewBinding(VideoGalleryFragment target, View source) {
    this.target = target;

    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", RecyclerView.class);
    target.btn_upload = Utils.findRequiredViewAsType(source, R.id.btn_upload, "field 'btn_upload'", ImageView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoGalleryFragment target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridview = null;
    target.btn_upload = null;
    target.emptyLayout = null;
    target.emptyTv = null;
  }
}
