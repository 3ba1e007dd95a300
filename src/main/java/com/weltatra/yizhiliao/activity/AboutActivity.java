/*
 * Shows a static about page: the about title, a back arrow that finishes the activity, and a fixed
 * version label. Its only other work is in setupWindow, which reapplies the language saved under
 * the "language" key through the application object's changeLanguage.
 */
package com.weltatra.yizhiliao.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.SpUtils2;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;

    @BindView(R.id.txt_vername)
    TextView vername;

    @Override
    protected void initData() {

        topBarTitleTv.setText(getResources().getString(R.string.about));
        topBarBackImg.setOnClickListener(view -> {
            closePage();
        });
        // The version text is a literal rather than a value read from the package, so it has to be
        // edited by hand for each release.
        vername.setText("V1.0.9");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    @Override
    protected void initViews() {
        setupStatusBar();
    }

    @Override
    protected void setupWindow() {
        MyApplication.getInstance().changeLanguage(SpUtils2.getInstance().getInt("language"));
    }


    @Override
    protected void releaseResources() {

    }
}
