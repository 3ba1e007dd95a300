/*
 * Inflates frg_my and binds a refresh layout, a container and a recycler view. It registers itself
 * as the refresh listener in initListeners. onRefresh and the other hooks are empty, so nothing is
 * loaded and this class gives the recycler view no adapter or layout manager.
 */
package com.weltatra.yizhiliao.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;
import com.weltatra.yizhiliao.view.SwipyRefreshLayoutDirection;

public class MalayFrg extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipyRefreshLayout)
     SwipyRefreshLayout swipyRefreshLayout;

    @BindView(R.id.wholeLayout)
    LinearLayout wholeLayout;
    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;



    @Override
    protected int getLayoutId() {
        return R.layout.frg_my;
    }


    @Override
    protected void initListeners() {
        swipyRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * SwipyRefreshLayout calls this with the pull direction, but the body is empty, so a pull
     * loads nothing.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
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
