/*
 * Shows the stored account's income as plain text under a titled top bar. Nothing is fetched, so
 * the figure is whatever MyApplication held when the screen was built.
 */
package com.weltatra.yizhiliao.activity;

import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;

/** The own income (from the Me tab's income row), as the stored account has it. */
public class IncomeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.top_bar_titleTv)).setText(R.string.income_title);
        // The back icon only closes the screen.
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.income_valueTv)).setText(String.valueOf(MyApplication.getBroadcaster().getIncome()));
    }

    @Override
    protected void releaseResources() {
    }
}
