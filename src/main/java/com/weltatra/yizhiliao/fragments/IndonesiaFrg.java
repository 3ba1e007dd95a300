/*
 * Inflates the onlineanchor_frg layout, the same one HotFrg uses, and binds its refresh layout.
 * Its lifecycle hooks and click handler are empty, so the screen loads no data and registers no
 * listeners.
 */
package com.weltatra.yizhiliao.fragments;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class IndonesiaFrg extends BaseFragment {

    @BindView(R.id.swipyRefreshLayout)
    SwipyRefreshLayout swipyRefreshLayout;



    @Override
    protected int getLayoutId() {
        return R.layout.onlineanchor_frg;
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
    }

}
