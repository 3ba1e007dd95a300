/*
 * Binds SettingActivity to its layout. The constructor assigns eight view fields and attaches
 * seven debouncing click listeners, each calling its own no-argument method on the activity: back,
 * logout, about, language, complaint, Q&A and safety. The back image and the logout, about and
 * language rows are both fields and click sources. The do-not-disturb switch gets no listener
 * here, since the activity sets its own. unbind may run once; it nulls the fields and detaches all
 * seven listeners.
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
import com.kyleduo.switchbutton.SwitchButton;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the guard at the top of unbind relies on this.
     */
    private SettingActivity target;

    private View backView;

    private View loginOutView;

    private View aboutView;

    private View languageView;

    /**
     * The complaint, Q&A and safety views have no field in the activity; these fields exist only
     * so unbind can reach them.
     */
    private View complaintView;

    private View qaView;

    private View safeView;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
        // A view that is both field and click source is looked up once, cast for the field, and
        // reused for the listener, as is done for the next three rows.
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'backKeyPress'");
        target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Each listener calls a separate method instead of one shared onClick, so the
                // activity needs no switch on view ids.
                target.backKeyPress();
            }
        });
        view = Utils.findRequiredView(source, R.id.loginoutLayout, "field 'loginoutLayout' and method 'loginOut'");
        target.loginoutLayout = Utils.castView(view, R.id.loginoutLayout, "field 'loginoutLayout'", LinearLayout.class);
        loginOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginOut();
            }
        });
        view = Utils.findRequiredView(source, R.id.aboutLayout, "field 'aboutLayout' and method 'about'");
        target.aboutLayout = Utils.castView(view, R.id.aboutLayout, "field 'aboutLayout'", LinearLayout.class);
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.about();
            }
        });
        view = Utils.findRequiredView(source, R.id.languageLayout, "field 'languageLayout' and method 'changeLanguage'");
        target.languageLayout = Utils.castView(view, R.id.languageLayout, "field 'languageLayout'", LinearLayout.class);
        languageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeLanguage();
            }
        });
        // The switch is bound only as a field; the activity attaches its change listener itself in
        // initData.
        target.disturbButton = Utils.findRequiredViewAsType(source, R.id.disturbButton, "field 'disturbButton'", SwitchButton.class);
        target.img_login_type = Utils.findRequiredViewAsType(source, R.id.img_login_type, "field 'img_login_type'", ImageView.class);
        // findRequiredView makes no type check here: the field is a plain View, so any view with
        // this id fits.
        target.btn_test_actvity = Utils.findRequiredView(source, R.id.btn_test_actvity, "field 'btn_test_actvity'");
        view = Utils.findRequiredView(source, R.id.complanit, "method 'complanit'");
        complaintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.complanit();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_qa, "method 'qa'");
        qaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.qa();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_safe, "method 'safe'");
        safeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.safe();
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Throws on a second call, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.loginoutLayout = null;
        target.aboutLayout = null;
        target.languageLayout = null;
        target.disturbButton = null;
        target.img_login_type = null;
        target.btn_test_actvity = null;

        // Removing each listener releases its captured target, so the detached views no longer
        // keep the activity alive.
        backView.setOnClickListener(null);
        backView = null;
        loginOutView.setOnClickListener(null);
        loginOutView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        languageView.setOnClickListener(null);
        languageView = null;
        complaintView.setOnClickListener(null);
        complaintView = null;
        qaView.setOnClickListener(null);
        qaView = null;
        safeView.setOnClickListener(null);
        safeView = null;
    }
}
