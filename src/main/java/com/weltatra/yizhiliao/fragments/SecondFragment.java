package com.weltatra.yizhiliao.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chat.haya.R;
import com.weltatra.yizhiliao.activity.MessageActivity;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.base.MyApplication;

/**
 * The main screen's Find tab. It hosts the find page as FindActivity chooses it: the online
 * users for an anchor (auth 2), random match for everyone else; its top bar opens the messages
 * and shows the unread count.
 */
public class SecondFragment extends BaseFragment {
    private FindFragment findFragment;
    private View unReadLayout;
    private TextView unreadView;
    private int unreadCount;
    private boolean previewAsked;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_second;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        unReadLayout = view.findViewById(R.id.unReadLayout);
        unreadView = view.findViewById(R.id.unreadView);
        view.findViewById(R.id.messageLayout).setOnClickListener(this);
        TextView title = view.findViewById(R.id.top_bar_titleTv);
        Fragment page;
        if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getAuth() == 2) {
            page = new OnlineFragment();
            title.setText(R.string.onlien_user);
        } else {
            page = findFragment = new FindFragment();
            title.setText(R.string.main0);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.index_framelayout, page).commitAllowingStateLoss();
        setUnreadCount(unreadCount);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        startActivity(MessageActivity.class);
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
        if (unReadLayout != null) {
            unReadLayout.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            unreadView.setText(String.valueOf(count));
        }
    }

    public void updateTabIcon(ImageView icon, boolean selected) {
        icon.setImageResource(selected ? R.mipmap.index_faxian_press : R.mipmap.index_faxian_normal);
    }

    /** tab is the main tab being left: leaving this one stops the camera or the match search. */
    public void onTabSelected(int tab) {
        if (tab == 1 && findFragment != null) {
            findFragment.setCameraActive(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The find page's camera starts when the tab first shows (once the engine is up, see
        // BaseActivity's permission check); onVisible covers later shows.
        if (!previewAsked && !isHidden() && MyApplication.getInstance().getWorkerThread() != null) {
            previewAsked = true;
            onVisible();
        }
    }

    @Override
    protected void onVisible() {
        if (findFragment != null) {
            findFragment.onVisible();
        }
    }
}
