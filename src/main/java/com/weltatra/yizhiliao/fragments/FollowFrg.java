/*
 * Shows the broadcasters the current user follows as a paged ListView with a two-way swipe
 * refresh: a pull from the top reloads page 0 and a pull from the bottom fetches the next page.
 * Requests go through ApiClient with a page size of 12. The shared HttpCallback only forwards the
 * outcome to mainHandler, as message 101 with the raw response or 104 on failure, and
 * handleMessage2 parses it, replaces or appends to broadcasterList, toggles the empty view and
 * refreshes the adapter. The isRefresh and pageIndex fields, set before each request, tell that
 * handler which mode the reply belongs to. Tapping a row opens the member page for that
 * broadcaster.
 */
package com.weltatra.yizhiliao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.google.gson.reflect.TypeToken;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.ViewHolder;
import com.weltatra.yizhiliao.adapter.CommonAdapter;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.CommonParseArryModel;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;
import com.weltatra.yizhiliao.view.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowFrg extends BaseFragment {
    /**
     * Adapter built over broadcasterList itself, so edits to that list show after
     * notifyDataSetChanged.
     */
    CommonAdapter<Broadcaster> adapter;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    @BindView(R.id.emptyTv)
    TextView emptyTv;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.swipyRefreshLayout)
    SwipyRefreshLayout swipyRefreshLayout;
    /**
     * Only used to stop the refresh spinner 300 ms after a request starts, whatever the reply
     * time.
     */
    private Handler refreshHandler = new Handler();
    private List<Broadcaster> broadcasterList = new ArrayList<>();
    /**
     * True makes the next successful reply clear the list first; false appends to it.
     */
    private boolean isRefresh = true;
    /**
     * Zero-based page sent with each request.
     */
    private int pageIndex = 0;

    /**
     * No parsing happens here: the reply is handed to handleMessage2 through mainHandler.
     */
    HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onFailure(Map<String, ?> map) {
            FollowFrg.this.mainHandler.sendEmptyMessage(104);
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.log("response", response);
            FollowFrg.this.mainHandler.obtainMessage(101, response).sendToTarget();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.follow_frg;
    }

    private void loadNextPage() {
        // Append mode and the page advance are set before the request, e.g. after page 0 the first
        // bottom pull requests page 1.
        this.isRefresh = false;
        this.pageIndex++;
        requestList();
        this.refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FollowFrg.this.swipyRefreshLayout.setRefreshing(false);
            }
        }, 300);
    }

    private void refreshList() {
        this.isRefresh = true;
        this.pageIndex = 0;
        requestList();
        this.refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FollowFrg.this.swipyRefreshLayout.setRefreshing(false);
            }
        }, 300);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // Any direction other than TOP counts as a request for the next page.
        this.swipyRefreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                refreshList();
            } else {
                loadNextPage();
            }
        });
    }

    public void requestList() {
        DialogUtils.showLoading(getContext());
        // Users whose auth is 2 get the auth follow list; a missing broadcaster or any other auth
        // value uses the plain one.
        if (MyApplication.getBroadcaster() == null || MyApplication.getBroadcaster().getAuth() != 2) {
            ApiClient.getInstance().getFollowList(this.pageIndex, 12, this.requestCallback);
        } else {
            ApiClient.getInstance().getAuthFollowList(this.pageIndex, 12, this.requestCallback);
        }
        DialogUtils.showLoading(getContext());
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        this.emptyLayout.setVisibility(View.GONE);
        this.emptyTv.setText("");
        this.adapter = new CommonAdapter<Broadcaster>(getContext(), this.broadcasterList, R.layout.item_follow) {
            @Override
            public void convert(ViewHolder holder, Broadcaster broadcaster, int position) {
                holder.setText(R.id.txt_nickname, broadcaster.getNickname());
                GlideUtils.loadCircleImage(broadcaster.getPortrait(), (ImageView) holder.getView(R.id.view_avatar));
                // The dot is reset to offline first, so only the check below can turn a row
                // online.
                holder.setImageResource(R.id.img_state, R.drawable.dot_offline);
                if (broadcaster.getAuth() == 2) {
                    holder.setVisible(R.id.view_isauth);
                } else {
                    holder.setGone(R.id.view_isauth);
                }
                // shown as online only when recently active and not in do-not-disturb mode
                if (TimeUtils.getActiveText(FollowFrg.this.getContext(), broadcaster.getLastActiveAt()).equals("-1")) {
                    if (!broadcaster.isDND()) {
                        holder.setImageResource(R.id.img_state, R.drawable.dot_online);
                    }
                }
            }
        };
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes broadcasterList directly because the adapter shows that
                // same list.
                FollowFrg.this.openMemberInfo(FollowFrg.this.broadcasterList.get(position));
            }
        });
        this.listview.setAdapter(this.adapter);
    }

    private void openMemberInfo(Broadcaster broadcaster) {
        Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
        // Only the uid is passed, under the key "intend_data".
        intent.putExtra("intend_data", broadcaster.getUid());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void handleMessage2(Message message) {
        int what = message.what;
        // Only 101 and 104 are handled; any other message is ignored.
        if (what != 101) {
            if (what == 104) {
                DialogUtils.dismissLoading();
                // isAdded guards the views once the fragment is detached; a failure keeps whatever
                // was loaded and shows the empty view only when nothing is.
                if (isAdded()) {
                    if (this.broadcasterList == null || this.broadcasterList.size() <= 0) {
                        this.emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.emptyLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            String response = (String) message.obj;
            DialogUtils.dismissLoading();
            // The TypeToken keeps the element type, so getData yields Broadcaster items.
            CommonParseArryModel commonParseArryModel = JsonUtils.fromJson(response, new TypeToken<CommonParseArryModel<Broadcaster>>() {
            }.getType());
            // Only result 0 changes the list, e.g. a refresh with 5 items leaves 5, then a next
            // page of 12 makes 17; a null parse or any other result leaves the list as it was.
            if (commonParseArryModel != null && commonParseArryModel.getResult() == 0) {
                if (this.isRefresh) {
                    this.broadcasterList.clear();
                }
                this.broadcasterList.addAll(commonParseArryModel.getData());
            }
            if (isAdded()) {
                if (this.broadcasterList == null || this.broadcasterList.size() <= 0) {
                    this.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    this.emptyLayout.setVisibility(View.GONE);
                }
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
