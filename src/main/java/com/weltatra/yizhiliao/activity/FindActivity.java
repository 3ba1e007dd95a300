/*
 * Hosts one of two fragments in R.id.index_framelayout. OnlineFragment is used when the current
 * Broadcaster's auth is 2, and FindFragment otherwise. showTab hides both, creates and adds the
 * wanted one on first use, then shows it and sets the title, all in one transaction. Leaving
 * through the back icon, or releaseResources, asks FindFragment to send its cancel signal.
 */
package com.weltatra.yizhiliao.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.fragments.FindFragment;
import com.weltatra.yizhiliao.fragments.OnlineFragment;

public class FindActivity extends BaseActivity {

    @BindView(R.id.top_bar_titleTv)
    TextView topTitleTv;
    @BindView(R.id.toptopLayout)
    LinearLayout toptopLayout;

    private FindFragment findFragment;
    private OnlineFragment onlineFragment;
    private FragmentManager fragmentManager;

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (findFragment != null) {
            fragmentTransaction.hide(findFragment);
        }
        if (onlineFragment != null) {
            fragmentTransaction.hide(onlineFragment);
        }
    }

    /**
     * idx 1 shows the online list and 0 the find list; any other value only hides both and
     * commits. commitAllowingStateLoss lets the commit go ahead even after the activity's state
     * has been saved.
     */
    private void showTab(int idx) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragments(fragmentTransaction);
        switch (idx) {
            case 1:
                if (onlineFragment == null) {
                    onlineFragment = new OnlineFragment();
                    fragmentTransaction.add(R.id.index_framelayout, onlineFragment);
                }
                fragmentTransaction.show(onlineFragment);
                topTitleTv.setText(R.string.onlien_user);
                break;

            case 0:
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    fragmentTransaction.add(R.id.index_framelayout, findFragment);
                }
                fragmentTransaction.show(findFragment);
                topTitleTv.setText(getResources().getText(R.string.main0));
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing when FindFragment was never created, as when the online tab was chosen.
     */
    public void sendCancelSignal() {
        if (findFragment != null) {
            findFragment.sendCancelSignal();
        }
    }


    @Override
    protected void releaseResources() {
        sendCancelSignal();
    }

    @OnClick(R.id.top_bar_backImg)
    public void onBack() {
        sendCancelSignal();
        finish();
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initViews() {
        fragmentManager = getSupportFragmentManager();
        // A null Broadcaster also falls through to tab 0.
        if (MyApplication.getBroadcaster() != null&&MyApplication.getBroadcaster().getAuth()==2) {
            showTab(1);
        } else {
            showTab(0);
        }
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find;
    }
}
