/*
 * Shows a games screen with two tappable images, and both open the in-app web activity on the same
 * game page URL; initViews only sets up the shared top bar, and the other lifecycle hooks are
 * empty.
 */
package com.weltatra.yizhiliao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.yizhiliao.activity.CommondWebActivity;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.utils.ApiConstants;

public class GameFragment extends BaseFragment{

    @BindView(R.id.top_bar_titleTv)
    TextView topTitleTv;
    @BindView(R.id.tv_games)
    TextView tv_games;
    @BindView(R.id.toplayout)
    LinearLayout toptopLayout;
    @BindView(R.id.top_bar_backImg)
    ImageView top_bar_backImg;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_games;
    }

    /**
     * This runs on views that are already bound, so the fields are non-null. It shows the games
     * label and a fixed title, and hides the back image so the top bar shows no back action.
     */
    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        tv_games.setVisibility(View.VISIBLE);
        topTitleTv.setVisibility(View.VISIBLE);
        topTitleTv.setText("游戏");
        top_bar_backImg.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The URL is the base URL with the relative path "page/game" appended, so the base must end
     * with a slash. The result goes in the "web_url" extra, which is the key the receiving
     * activity has to read.
     */
    @OnClick({R.id.iv_game1})
    public void onGame1(){
        Intent intent = new Intent(getActivity(),CommondWebActivity.class);
        intent.putExtra("web_url", ApiConstants.getBaseUrl() + "page/game");
        startActivity(intent);
    }

    /**
     * This builds exactly the same intent as onGame1, so both images lead to the same page.
     */
    @OnClick({R.id.iv_game2})
    public void onGame2(){
        Intent intent = new Intent(getActivity(),CommondWebActivity.class);
        intent.putExtra("web_url", ApiConstants.getBaseUrl() + "page/game");
        startActivity(intent);
    }

}
