/*
 * Shows the stored account's phone number. Confirming opens SendSmsActivity with "bind" as its
 * data and closes this screen; back just closes it.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;

public class BindPhoneActivity extends BaseActivity {


    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.txt_phone)
    TextView txt_phone;

    @OnClick({R.id.top_bar_backImg, R.id.txt_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finish();
                break;
            case R.id.txt_ok:
                // finish follows the start call, so this screen leaves the back stack and back
                // from the SMS screen skips it.
                startActivityWithData(SendSmsActivity.class, "bind");
                finish();
                break;

        }
    }


    @Override
    protected void setupWindow() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {
        setupStatusBar();
    }

    @Override
    protected void initViews() {
        topBarTitleTv.setText(R.string.phoneNumber);
        // The number is read once at view setup and is not refreshed afterwards.
        txt_phone.setText(MyApplication.getBroadcaster().getPhone());
    }

    @Override
    protected void releaseResources() {

    }


}
