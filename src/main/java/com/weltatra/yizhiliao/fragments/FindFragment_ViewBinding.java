/*
 * Looks up nine views by id inside a root view and stores each in the matching field of a
 * FindFragment, then nulls those fields again when unbind is called. The constructor does all
 * binding at once; unbind is meant to run exactly once afterwards, since the held target is
 * cleared on the first call and a second call throws. Each lookup goes through ButterKnife's
 * required-view helper, so a missing id or a view of the wrong class fails during construction
 * rather than later.
 */
package com.weltatra.yizhiliao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.WaveView;

public class FindFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields were filled; null once unbind has run, which is how a repeated unbind
     * is detected.
     */
    private FindFragment target;

    public FindFragment_ViewBinding(FindFragment findFragment, View view) {
        this.target = findFragment;
        // The quoted string only names the field in the error raised when the view is absent or of
        // another class.
        findFragment.wholeLayout = Utils.findRequiredViewAsType(view, R.id.wholeLayout, "field 'wholeLayout'", LinearLayout.class);
        findFragment.bigRecycleView = Utils.findRequiredViewAsType(view, R.id.bigRecycleView, "field 'bigRecycleView'", RecyclerView.class);
        findFragment.findMitLayout = Utils.findRequiredViewAsType(view, R.id.findMitLayout, "field 'findMitLayout'", LinearLayout.class);
        findFragment.cameraViewLayout = Utils.findRequiredViewAsType(view, R.id.cameraViewLayout, "field 'cameraViewLayout'", RelativeLayout.class);
        findFragment.RippleLayout = Utils.findRequiredViewAsType(view, R.id.RippleLayout, "field 'RippleLayout'", RelativeLayout.class);
        findFragment.rippleImageView = Utils.findRequiredViewAsType(view, R.id.rippleImageView, "field 'rippleImageView'", WaveView.class);
        findFragment.tuxiangLayout = Utils.findRequiredViewAsType(view, R.id.tuxiang_layout, "field 'tuxiangLayout'", RelativeLayout.class);
        findFragment.rippleBottomLayout = Utils.findRequiredViewAsType(view, R.id.rippleBottomLayout, "field 'rippleBottomLayout'", LinearLayout.class);
        findFragment.rightBackImg = Utils.findRequiredViewAsType(view, R.id.rightBackImg, "field 'rightBackImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        FindFragment findFragment = this.target;
        if (findFragment != null) {
            this.target = null;
            findFragment.wholeLayout = null;
            findFragment.bigRecycleView = null;
            findFragment.findMitLayout = null;
            findFragment.cameraViewLayout = null;
            findFragment.RippleLayout = null;
            findFragment.rippleImageView = null;
            findFragment.tuxiangLayout = null;
            findFragment.rippleBottomLayout = null;
            findFragment.rightBackImg = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
