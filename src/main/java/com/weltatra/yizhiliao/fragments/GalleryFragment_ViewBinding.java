/*
 * Fills the grid, upload button and empty-state views of a GalleryFragment from a root view by id,
 * and nulls them again on unbind. The constructor binds everything; unbind clears the stored
 * target first, so it succeeds once and throws on a second call.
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

public class GalleryFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that is how a repeated call is detected.
     */
    private GalleryFragment target;

    public GalleryFragment_ViewBinding(GalleryFragment galleryFragment, View view) {
        this.target = galleryFragment;
        // A missing id or a wrong view class fails here, with the quoted field name in the
        // message.
        galleryFragment.gridview = Utils.findRequiredViewAsType(view, R.id.gridview, "field 'gridview'", RecyclerView.class);
        galleryFragment.btn_upload = Utils.findRequiredViewAsType(view, R.id.btn_upload, "field 'btn_upload'", ImageView.class);
        galleryFragment.emptyLayout = Utils.findRequiredViewAsType(view, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
        galleryFragment.emptyTv = Utils.findRequiredViewAsType(view, R.id.emptyTv, "field 'emptyTv'", TextView.class);
    }

    @Override
    public void unbind() {
        GalleryFragment galleryFragment = this.target;
        if (galleryFragment != null) {
            this.target = null;
            galleryFragment.gridview = null;
            galleryFragment.btn_upload = null;
            galleryFragment.emptyLayout = null;
            galleryFragment.emptyTv = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
