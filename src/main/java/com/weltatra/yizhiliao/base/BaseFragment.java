/*
 * Base class for fragments. onCreateView inflates getLayoutId, binds views, creates the message
 * handler and then calls initViews, initListeners and initData in that order. onDestroyView
 * releases the view binding. Analytics page start and end follow resume and pause, and onVisible
 * fires when a hidden fragment is shown again.
 */
package com.weltatra.yizhiliao.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.weltatra.yizhiliao.activity.LoginActivity;
import com.weltatra.yizhiliao.handler.MessageListener;
import com.weltatra.yizhiliao.handler.SafeHandler;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, MessageListener {
    /**
     * Set in onCreateView and released in onDestroyView, so it belongs to the current view only.
     */
    Unbinder unbinder;

    public BaseFragment() {
    }

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListeners();

    public void onViewReady() {
    }

    /** Called when the fragment is shown again after being hidden. */
    protected void onVisible() {
    }

    /**
     * Called only for show/hide transactions, not on resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * onAttach comes before onCreateView, so onViewReady runs before this fragment's view or
     * bindings exist.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onViewReady();
    }

    /**
     * Unlike the activity version, this always calls the RTC logout and does not end LiveKit,
     * Google or Facebook sessions.
     */
    protected void logout(Context context) {
        SpUtils2.getInstance().clear();
        SpUtils.save("account", "", 0);
        RtcManager.getInstance().logout();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created before the init hooks so they can post messages to it.
        mainHandler = new SafeHandler<>(this);
        initViews(view, savedInstanceState);
        initListeners();
        initData();
        return view;
    }

    public SafeHandler<BaseFragment> mainHandler;

    @Override
    public void handleMessage(Message msg) {
        mainHandler.handleMessage(msg);
    }

    public void startActivity(Class<?> activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        startActivity(intent);
    }


    /**
     * The extra is added even when data is null.
     */
    public void startActivityWithData(Class<?> activityClass, String data) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("intend_data", data);
        startActivity(intent);
    }
}
