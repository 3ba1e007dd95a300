/*
 * Declares the views of a message list screen for MessageFragment_ViewBinding to fill in: a top
 * bar, an empty-state layout, a RecyclerView inside a SwipyRefreshLayout and a game entry. The
 * @OnClick methods are the targets the binder wires to the game layout and to the top bar's right
 * image.
 */
package com.weltatra.yizhiliao.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class MessageFragment extends BaseFragment {
	
	@BindView(R.id.emptyLayout)
	RelativeLayout	emptyLayout;
	@BindView(R.id.top_bar_backImg)
	ImageView		top_bar_backImg;
	@BindView(R.id.game_layout)
	LinearLayout	game_layout;
	/**
	 * Reached through the binder's debounced click listener on game_layout.
	 */
	@OnClick(R.id.game_layout)
	public void onGameClick(){
		throw null;
	}
	@BindView(R.id.emptyTv)
	TextView		emptyTv;
	@BindView(R.id.toplayout)
	LinearLayout	toplayout;
	@BindView(R.id.top_bar_titleTv)
	TextView		topTitleTv;
	@BindView(R.id.top_bar_rightImg)
	ImageView		top_bar_rightImg;
	/**
	 * Bound from the swipe_target id, not from an id named after the field.
	 */
	@BindView(R.id.swipe_target)
	RecyclerView	recyclerView;
	@BindView(R.id.swipyRefreshLayout)
	SwipyRefreshLayout	swipyRefreshLayout;
	
	@OnClick(R.id.top_bar_rightImg)
	public void rightClick(View iv) {
		throw null;
	}
	
	@Override
	public void onClick(View v) {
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
	protected void initViews(View v, Bundle savedInstanceState) {
		throw new AbstractMethodError();
	}
}
