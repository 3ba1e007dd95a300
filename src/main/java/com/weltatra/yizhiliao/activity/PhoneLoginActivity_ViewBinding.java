/*
 * Connects PhoneLoginActivity's annotated fields and click handler to the views of an inflated
 * layout, and disconnects them again. The constructor looks up each id under source, and
 * ButterKnife's Utils fails when a required view is missing. It also sets a
 * DebouncingOnClickListener on the five tappable views, which forwards each tap to target.onClick.
 * unbind clears the fields and listeners in one pass and may run only once.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.zyyoona7.wheel.WheelView;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value afterwards marks the binding as cleared.
     */
    private PhoneLoginActivity target;

    /**
     * Kept so unbind can detach the listeners; the back, send, cancel and confirm views are not
     * fields on the activity, so these are their only references here.
     */
    private View viewTopBarBackImg;
    private View viewTxtCounty;
    private View viewTxtCancel;
    private View viewTxtSend;
    private View viewTxtSucc;

    public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        // txt_county is both a field and a click source, so it is looked up once and then cast,
        // instead of being looked up by type.
        view = Utils.findRequiredView(source, R.id.txt_county, "field 'txt_county' and method 'onClick'");
        target.txt_county = Utils.castView(view, R.id.txt_county, "field 'txt_county'", TextView.class);
        viewTxtCounty = view;
        // The debouncing listener drops any tap that comes before it re-enables after a click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.wheelview = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelview'", WheelView.class);
        target.view_county = Utils.findRequiredViewAsType(source, R.id.view_county, "field 'view_county'", LinearLayout.class);
        target.txt_number = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'txt_number'", EditText.class);
        target.txt_password = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txt_password'", EditText.class);
        target.txt_err = Utils.findRequiredViewAsType(source, R.id.txt_err, "field 'txt_err'", TextView.class);
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onClick'");
        viewTopBarBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_send, "method 'onClick'");
        viewTxtSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'onClick'");
        viewTxtCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_succ, "method 'onClick'");
        viewTxtSucc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PhoneLoginActivity target = this.target;
        // A second unbind throws here instead of failing on the listener views that were already
        // set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.txt_county = null;
        target.wheelview = null;
        target.view_county = null;
        target.txt_number = null;
        target.txt_password = null;
        target.txt_err = null;

        // Listeners are removed before the references are dropped, so the views no longer point to
        // the activity through them.
        viewTxtCounty.setOnClickListener(null);
        viewTxtCounty = null;
        viewTopBarBackImg.setOnClickListener(null);
        viewTopBarBackImg = null;
        viewTxtSend.setOnClickListener(null);
        viewTxtSend = null;
        viewTxtCancel.setOnClickListener(null);
        viewTxtCancel = null;
        viewTxtSucc.setOnClickListener(null);
        viewTxtSucc = null;
    }
}
