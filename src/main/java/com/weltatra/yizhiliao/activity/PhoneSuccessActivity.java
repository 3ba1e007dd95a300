/*
 * Shows the phone-number success screen with a title from R.string.phoneNumber; its OK button
 * opens MainActivity and closes this screen, while the back image only closes it.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;

public class PhoneSuccessActivity extends BaseActivity {
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;

    @OnClick({R.id.txt_ok, R.id.top_bar_backImg})
    public void onClick(View view) {

        switch (view.getId()) {
            // Unlike PhoneLoginActivity, back here returns to whatever screen lies beneath and
            // does not reopen a login screen.
            case R.id.top_bar_backImg:
                finish();
                break;
            case R.id.txt_ok:
                startActivityWithData(MainActivity.class, null);

                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_success;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        topBarTitleTv.setText(R.string.phoneNumber);
    }

    @Override
    protected void releaseResources() {

    }
}
