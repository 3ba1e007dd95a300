/*
 * Declares four bound views for a list screen with pull-to-refresh and an empty state; the four
 * BaseFragment hooks throw AbstractMethodError when called, and onClick does nothing.
 */
package com.weltatra.yizhiliao.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class SuperFrag extends BaseFragment{

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.swipyRefreshLayout)
    SwipyRefreshLayout swipyRefreshLayout;
    @BindView(R.id.emptyTv)
    TextView emptyTv;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        // Each hook throws instead of supplying a layout or setup, so none of them can be called
        // on this class as it stands.
        throw new AbstractMethodError();
    }

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initData() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initListeners() {
        throw new AbstractMethodError();
    }

    @Override
    public void onClick(View v) {
    }

}
