/*
 * Connects AvatarActivity's fields and click handling to an inflated layout. The constructor looks
 * up each view by id and stores it in the activity. unbind later undoes both steps. The
 * constructor must run before the activity reads any of its six bound fields, and unbind may run
 * only once.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

/**
 * Binds AvatarActivity's views. Clicks on back, camera and gallery all go to onClick,
 * which gets the clicked view and has to tell the three apart by its id.
 */
public class AvatarActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as already cleared.
     */
    private AvatarActivity target;

    /**
     * Kept only so unbind can detach each view's listener.
     */
    private View backImgView;
    private View cameraLayoutView;
    private View galleryLayoutView;

    public AvatarActivity_ViewBinding(final AvatarActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
        // absent or the view has another type, so a layout change fails at bind time.
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'onClick'");
        target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
        backImgView = view;
        // The debouncing listener drops a click arriving in the same frame as one already handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.toptopLayout = Utils.findRequiredViewAsType(source, R.id.toptopLayout, "field 'toptopLayout'", LinearLayout.class);
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cameraLayout, "field 'cameraLayout' and method 'onClick'");
        target.cameraLayout = Utils.castView(view, R.id.cameraLayout, "field 'cameraLayout'", LinearLayout.class);
        cameraLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.galleryLayout, "field 'galleryLayout' and method 'onClick'");
        target.galleryLayout = Utils.castView(view, R.id.galleryLayout, "field 'galleryLayout'", LinearLayout.class);
        galleryLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AvatarActivity target = this.target;
        // A second unbind throws here before touching anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.toptopLayout = null;
        target.avatarImg = null;
        target.cameraLayout = null;
        target.galleryLayout = null;

        // The listeners capture the activity through the constructor's final parameter, so
        // clearing this.target alone would still leave each view holding the activity.
        backImgView.setOnClickListener(null);
        backImgView = null;
        cameraLayoutView.setOnClickListener(null);
        cameraLayoutView = null;
        galleryLayoutView.setOnClickListener(null);
        galleryLayoutView = null;
    }
}
