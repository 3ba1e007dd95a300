/*
 * Shows a vertical list of users and banners, first from a JSON list cached in preferences and
 * then from the server. initListeners builds the RecyclerView and adapter before loadCachedUsers
 * runs, and initData then attaches the refresh and click listeners to that adapter.
 * loadCachedUsers shows the cached "index_user" list and always follows with requestOnlineUsers,
 * whose callback replaces or extends users and banners. It then posts a message to mainHandler,
 * and handleMessage2 refreshes the adapter and clears the loading dialog and refresh spinner.
 * Pull-to-refresh resets paging and repeats this path, while adapter clicks open the chat or
 * calling screen.
 */
package com.weltatra.yizhiliao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chat.haya.R;
import com.google.gson.reflect.TypeToken;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.UserAdapter;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.entity.User;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.OnlineResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineFragment extends BaseFragment {

    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipyRefreshLayout)
    SwipyRefreshLayout swipyRefreshLayout;

    /**
     * Created in initRecyclerView, which initListeners calls, so the listener setup in initData
     * depends on it already existing.
     */
    private UserAdapter adapter;
    private Handler handler = new Handler();
    /**
     * Read in the response callback: true makes the page replace users and the cache, false
     * appends it to users.
     */
    private boolean isFirstPage = true;
    /**
     * Start index sent with each request; refresh puts it back to 0 together with isFirstPage.
     */
    private int offset = 0;
    private int pageSize = 50;
    /**
     * Replaced by reference when the cache is parsed or a first page arrives, so the adapter gets
     * the new list through updateData rather than sharing the old one.
     */
    private List<User> users = new ArrayList<>();
    private List<BannersEntity> banners = new ArrayList<>();
    private String selectedUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        initRecyclerView();
        loadCachedUsers();
    }

    @Override
    protected void initData() {
        // A refresh from either direction reloads the cache and requests the first page again; the
        // spinner is hidden after 300 ms even if the request is still running.
        swipyRefreshLayout.setOnRefreshListener(direction -> {
            isFirstPage = true;
            offset = 0;
            loadCachedUsers();
            handler.postDelayed(() -> swipyRefreshLayout.setRefreshing(false), 300L);
        });

        adapter.setOnChatClickListener((userId, nickname) -> {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // The id is turned into a String with + "" before it is put in the extras.
            intent.putExtra("intend_data", userId + "");
            intent.putExtra("nickname", nickname);
            startActivity(intent);
        });

        adapter.setOnCallClickListener((userId, nickname) -> {
            // Stored in a field because startCallActivity reads it from there, so it must be set
            // before that call.
            selectedUserId = userId + "";
            startCallActivity();
        });
    }

    private void startCallActivity() {
        Intent intent = new Intent(getActivity(), CallingChatActivity.class);
        intent.putExtra("remote_user", selectedUserId);
        intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
        intent.putExtra("xdL_encr_key_", "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        swipeTarget.setLayoutManager(layoutManager);
        adapter = new UserAdapter(getActivity(), users, banners);
        swipeTarget.setAdapter(adapter);
    }

    private void loadCachedUsers() {
        String cachedUsers = SpUtils.getString("index_user");

        // Skips both an empty value and the literal text "null", so nothing is parsed when there
        // is no cached list.
        if (!TextUtils.isEmpty(cachedUsers) && !cachedUsers.equals("null")) {
            users = JsonUtils.fromJson(cachedUsers, new TypeToken<List<User>>(){}.getType());

            // The adapter is touched only for a non-empty parsed list; otherwise the screen keeps
            // what it had until the server answers.
            if (users != null && users.size() > 0) {
                adapter.updateData(users, banners);
                adapter.notifyDataSetChanged();
            }
        }

        // Runs whether or not the cache held anything, so cached users are only a placeholder for
        // the server list.
        requestOnlineUsers();
    }

    private void requestOnlineUsers() {
        DialogUtils.showLoading(getContext());

        // Lists are changed inside this callback, but views are touched only by the messages it
        // posts to mainHandler.
        ApiClient.getInstance().getOnlineUsers(offset, pageSize, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                OnlineResult result = JsonUtils.fromJson(response, OnlineResult.class);

                // Only a result code of 0 counts as success; any other code, or an unparsable
                // body, takes the error path.
                if (result != null && result.getResult() == 0) {
                    List<User> list = result.getData().getUsers();

                    if (isFirstPage) {
                        users = list;

                        if (result.getData().getBanners() != null) {
                            banners = result.getData().getBanners();
                        }

                        // Only the first page is cached, under the key loadCachedUsers reads;
                        // banners are not cached.
                        SpUtils.save("index_user", JsonUtils.toJson(list), 0);
                    } else {
                        users.addAll(list);
                    }

                    // The result goes along as msg.obj, but handleMessage2 reads the users and
                    // banners fields instead.
                    mainHandler.obtainMessage(MSG_REQUEST_DONE, result).sendToTarget();
                } else {
                    mainHandler.obtainMessage(MSG_REQUEST_DONE_ERR).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> error) {
                mainHandler.obtainMessage(MSG_REQUEST_DONE_ERR).sendToTarget();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private static final int MSG_REQUEST_DONE = 101;
    private static final int MSG_REQUEST_DONE_ERR = 104;

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_DONE:
                // If the activity is gone or finishing, the message is dropped, and the loading
                // dialog and spinner are left as they are.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                DialogUtils.dismissLoading();
                adapter.updateData(users, banners);
                swipyRefreshLayout.setRefreshing(false);
                break;
            case MSG_REQUEST_DONE_ERR:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                DialogUtils.dismissLoading();
                swipyRefreshLayout.setRefreshing(false);
                break;
        }
    }
}
