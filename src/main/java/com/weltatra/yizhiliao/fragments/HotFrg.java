/*
 * Shows a two-column grid of broadcasters loaded page by page from the API, with pull-to-refresh
 * and load-more from a SmartRefreshLayout. refreshData and loadMore set isRefreshing and
 * pageIndex, then requestData sends the request. requestCallback posts the response to mainHandler
 * as message 101, or message 104 on failure. handleMessage2 then replaces or appends the list and
 * updates the adapter; on a refresh it also caches the page with a timestamp. loadCachedOrRequest,
 * called by IndexFrg when this tab is selected, reuses that cache while it is under two minutes
 * old. Tapping an item copies the list into the player activity's static list and opens it.
 */
package com.weltatra.yizhiliao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chat.haya.R;
import com.google.gson.reflect.TypeToken;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.BroadcasterAdapter;
import com.weltatra.yizhiliao.activity.VideoPlayNewActivity;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.dialog.FirstFollowDialog;
import com.weltatra.yizhiliao.task.SaveBroadcastersTask;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.RecycleViewGridManager;
import com.weltatra.yizhiliao.result.HotResult;
import com.weltatra.yizhiliao.result.SimpleInfoResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotFrg extends BaseFragment {



    /**
     * This view is found by id in initViews, not bound by annotation.
     */
    private RecyclerView recyclerView;
    private BroadcasterAdapter adapter;
    /**
     * The list is replaced on refresh and on cache load, and appended on load more. The adapter
     * gets the current reference through setData every time, so reassigning this field without
     * calling setData would leave the adapter showing the old list.
     */
    private List<Broadcaster> broadcasters = new ArrayList<>();
    private List<BannersEntity> banners = new ArrayList<>();

    @BindView(R.id.swipyRefreshLayout)
    SmartRefreshLayout swipyRefreshLayout;
     /**
      * handleMessage2 uses this flag to choose between replacing the list (true) and appending to
      * it (false). It starts true so the first response replaces the empty list.
      */
     private boolean isRefreshing = true;
    /**
     * This is the zero-based page number sent with each request. refreshData resets it to 0 and
     * loadMore increments it.
     */
    private int pageIndex = 0;

    private RecycleViewGridManager gridLayoutManager;

    {
        new Handler();
    }

    /**
     * initListeners and initData dereference adapter and gridLayoutManager, so they depend on this
     * having run first from initViews.
     */
    private void setupRecyclerView() {
        gridLayoutManager = new RecycleViewGridManager(getActivity(), 2);
        gridLayoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new BroadcasterAdapter(getActivity(), broadcasters,banners);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.onlineanchor_frg;
    }


    /**
     * Each request asks for 200 items. handleMessage2 dismisses the loading dialog for both the
     * 101 and the 104 message, so it closes on success and on failure.
     */
    private void requestData() {
        ApiClient.getInstance().getBroadcasters(pageIndex, 200, requestCallback);
        DialogUtils.showLoading(getContext());
    }

    /**
     * Setting isRefreshing to false before the request makes the response append to the list. For
     * example, with pages 0 and 1 shown, the next request is for page 2.
     */
    private void loadMore(){
        isRefreshing = false;
        pageIndex++;
        requestData();
    }

    private void refreshData(){
        isRefreshing = true;
        pageIndex = 0;
        requestData();
    }

    @Override
    protected void initListeners() {


        adapter.setOnItemClickListener(new BroadcasterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (broadcasters != null && broadcasters.size() != 0) {
                    playVideo(pos);

                }
            }
        });

        swipyRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
                refreshlayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();

            }
        });

    }



    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        recyclerView = v.findViewById(R.id.swipe_target);
        setupRecyclerView();
    }

    @Override
    protected void initData() {
        // An item the adapter reports as full-span takes both columns of its row; every other item
        // takes one column, so those items sit two per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isFullSpan(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * The cache is used only when the saved JSON is non-empty, the timestamp is positive and the
     * cache is less than 120000 ms old. For example, a cache saved 90 s ago (90000 < 120000) is
     * shown with no network call, while one saved 3 minutes ago triggers refreshData. A cache that
     * parses to null or to an empty list also falls back to refreshData. The data and the time
     * come from two separate preference stores.
     */
    public void loadCachedOrRequest() {
        String data = SpUtils.getString("index_hot");
        long saveTime = SpUtils2.getInstance().getLong("index_time_hot");
        if (data != null && !TextUtils.isEmpty(data) && saveTime > 0 && (System.currentTimeMillis() - saveTime) < 2 * 60 * 1000) {//缓存存在 并在两分钟之内
            broadcasters = JsonUtils.fromJson(data,new TypeToken<List<Broadcaster>>() {
            }.getType());
            if(broadcasters != null&&broadcasters.size()>0){
                pageIndex = 0; // the cache holds the first page
                adapter.setData(broadcasters,banners);
                adapter.notifyDataSetChanged();
            }else {
                refreshData();
            }

        }else {
            refreshData();
        }
    }

    /**
     * The player list gets the last broadcaster at the front and the first one at the end, and the
     * position is shifted by one to cover the added front entry. For example, with [A,B,C] and a
     * tap on B (pos 1), the player list is [C,A,B,C,A] and the "POSTION" extra is 2, which points
     * at B.
     */
    private void playVideo(int position) {
        // startActivity on a fragment that is not attached throws, so the whole step is skipped
        // unless the fragment is added.
        if(isAdded()){
            if(broadcasters.size()>0){
                VideoPlayNewActivity.broadcasters.clear();
                VideoPlayNewActivity.broadcasters.add(broadcasters.get(broadcasters.size()-1));
                VideoPlayNewActivity.broadcasters.addAll(broadcasters);
                VideoPlayNewActivity.broadcasters.add(broadcasters.get(0));
            }

            Intent intent = new Intent(getActivity(), VideoPlayNewActivity.class);
            intent.putExtra("POSTION", position+1);
            startActivity(intent);
        }
    }


    /**
     * Handles the messages posted by requestCallback: 101 carries the response body and 104
     * signals failure. finishRefresh runs first for both, so the pull header stops whatever the
     * outcome.
     */
    @Override
    public void handleMessage2(Message msg) {
        swipyRefreshLayout.finishRefresh();
        switch (msg.what) {
            case 101:
                String result = (String) msg.obj;
                DialogUtils.dismissLoading();
                // The size is taken before the list changes, so the scroll target after an append
                // is measured from the previous end.
                int oldSize = broadcasters.size();
                try {
                    HotResult hotResult = JsonUtils.fromJson(result, HotResult.class);
                    // Only result code 0 changes the list. Any other code, or an exception while
                    // parsing, leaves the current list as it was.
                    if (hotResult != null && hotResult.getResult() == 0) {
                        List<Broadcaster> broadcasterList = hotResult.getData().getBroadcasters();
                        if(isRefreshing){
                            // On a refresh the new list object replaces the old one. It is also
                            // saved as JSON with the current time, which loadCachedOrRequest
                            // checks later.
                            broadcasters = broadcasterList;

                            // The dialog is shown on every successful refresh while the stored
                            // "first_follow" flag is true.
                            if(SpUtils2.getInstance().getBoolean("first_follow")){
                                FirstFollowDialog firstFollowDialog = new FirstFollowDialog(getActivity(),R.style.dialog,broadcasterList);
                                firstFollowDialog.show();
                            }
                            SpUtils.save("index_hot", JsonUtils.toJson(broadcasterList),0);
                            SpUtils2.getInstance().putLong("index_time_hot", System.currentTimeMillis() );

                        }else {
                            broadcasters.addAll(broadcasterList);
                        }
                        adapter.setData(broadcasters,banners);
                        adapter.notifyDataSetChanged();
                        try{
                            // After an append this scrolls near the start of the new page. For
                            // example, with 40 items already shown and a page of more than two
                            // arriving, it scrolls to position 42; a page of two or fewer scrolls
                            // to the last item. Exceptions are caught so a bad position cannot
                            // stop the rest of the handling.
                            if(!isRefreshing){
                                if(broadcasterList.size()>2){
                                    recyclerView.scrollToPosition(oldSize+2);
                                }else {
                                    recyclerView.scrollToPosition(broadcasters.size()-1);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The same body is parsed a second time as SimpleInfoResult, and its
                        // broadcaster list is handed to SaveBroadcastersTask.
                        SimpleInfoResult simpleInfoResult = JsonUtils.fromJson(result, SimpleInfoResult.class);
                        if(simpleInfoResult!=null){
                            new SaveBroadcastersTask(simpleInfoResult.getData().getBroadcasters()).execute("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 104:
                DialogUtils.dismissLoading();
                break;
        }
    }

    /**
     * The callback only forwards to mainHandler, so all list and view changes happen in
     * handleMessage2, not on the thread that delivers the callback.
     */
    HttpCallback requestCallback = new HttpCallback() {
    @Override
    public void onSuccess(String result) {
        mainHandler.obtainMessage(101, result).sendToTarget();
    }
    @Override
    public void onFailure(Map<String, ?> error) {
        mainHandler.sendEmptyMessage(104);
    }
    };

    @Override
    public void onClick(View v) {

    }

}
