/*
 * Binds RankActivity's list, header image and header name, and routes taps on the header image,
 * header name and back button to its onClick through debouncing listeners. The two header views
 * are both fields and click sources, so each is found once and then cast. unbind clears the three
 * fields, detaches the three listeners and throws if called a second time.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class RankActivity_ViewBinding implements Unbinder {
    private RankActivity target;

    /**
     * Kept so unbind can detach the listeners; btn_back has no field on the activity, so this is
     * its only reference here.
     */
    private View viewImgNumberOne;
    private View viewBtnBack;
    private View viewTxtNickname;

    public RankActivity_ViewBinding(final RankActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_number_one, "field 'img_number_one' and method 'onClick'");
        target.img_number_one = Utils.castView(view, R.id.img_number_one, "field 'img_number_one'", ImageView.class);
        viewImgNumberOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_nickname, "field 'txt_nickname' and method 'onClick'");
        target.txt_nickname = Utils.castView(view, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
        viewTxtNickname = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RankActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_number_one = null;
        target.txt_nickname = null;
        target.listview = null;

        // Listeners are removed first so the views stop pointing to the activity through the
        // anonymous listeners before the references are set to null.
        viewImgNumberOne.setOnClickListener(null);
        viewImgNumberOne = null;
        viewTxtNickname.setOnClickListener(null);
        viewTxtNickname = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}
