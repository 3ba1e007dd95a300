/*
 * Shows a two-column grid of broadcasters with banners, fetched in pages of 14 and ordered with
 * online, non-DND entries first. initListeners builds the grid and adapter, then loadCache either
 * shows a cached first page under five minutes old or requests one; initData hooks pull-to-refresh
 * and load-more to refresh and loadMore. Each response goes through requestCallback to
 * handleMessage2, which merges it into broadcasterMap by uid, rebuilds broadcasters from the map,
 * sorts and redraws. Tapping an item opens VideoPlayNewActivity with a wrapped copy of the list.
 */
package com.weltatra.yizhiliao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.BroadcasterAdapter;
import com.weltatra.yizhiliao.activity.VideoPlayNewActivity;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.task.SaveBroadcastersTask;
import com.weltatra.yizhiliao.model.RecycleViewGridManager;
import com.weltatra.yizhiliao.result.IndexResult;
import com.weltatra.yizhiliao.result.SimpleInfoResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OnLineAnchor extends BaseFragment {
	@BindView(R.id.swipe_target)
	RecyclerView			recyclerView;
	private BroadcasterAdapter	adapter;
	@BindView(R.id.wholeLayout)
	LinearLayout			wholeLayout;
	@BindView(R.id.swipyRefreshLayout)
	SmartRefreshLayout		swipyRefreshLayout;
	private List<BannersEntity> banners;
	private List<Broadcaster> broadcasters;// 主播列表
	/**
	 * Keyed by uid in insertion order; broadcasters is rebuilt from its values after each page, so
	 * a uid seen again replaces its entry in place instead of adding a duplicate.
	 */
	private LinkedHashMap<String, Broadcaster> broadcasterMap;// 主播列表

	private RecycleViewGridManager layoutManager;
	/**
	 * True for a refresh, false for load-more; handleMessage2 reads it to choose between replacing
	 * and merging.
	 */
	private boolean refreshing;
	private int pageOffset = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.onlineanchor_frg;
	}

	public OnLineAnchor() {
		new Handler();
		broadcasterMap = new LinkedHashMap<>();
		broadcasters = new ArrayList<>();
		banners = new ArrayList<>();
		refreshing = true;
	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {

	}

	@Override
	protected void initData() {

		// Uses the adapter that initAdapter creates, so initListeners must have run before this.
		adapter.setOnItemClickListener(position -> {
			if (broadcasters == null || broadcasters.size() == 0)
				return;
			openVideo(position);
		});


		swipyRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadMore();
			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				refresh();
			}
		});
	}

	@Override
	protected void initListeners() {
		// Creates layoutManager and adapter, which the span lookup and loadCache below both need.
		initAdapter();

		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Full-span items fill both columns of the two-column grid; all others take one.
				return adapter.isFullSpan(position) ? layoutManager.getSpanCount() : 1;
			}
		});

		loadCache();
	}

	@Override
	public void onClick(View v) {

	}

	private void openVideo(int position) {
		if (isAdded()) {
			// Wraps the list with the last item in front and the first at the end: [A,B,C] becomes
			// [C,A,B,C,A], so tapped position 1 (B) is sent as 2, which is B in the wrapped list.
			if (broadcasters.size() > 0) {
				VideoPlayNewActivity.broadcasters.clear();
				VideoPlayNewActivity.broadcasters.add(broadcasters.get(broadcasters.size() - 1));
				VideoPlayNewActivity.broadcasters.addAll(broadcasters);
				VideoPlayNewActivity.broadcasters.add(broadcasters.get(0));
			}

			Intent intent = new Intent(getActivity(), VideoPlayNewActivity.class);
			intent.putExtra("POSTION", position + 1);
			startActivity(intent);
		}
	}

	private void refresh() {
		refreshing = true;
		pageOffset = 0;
		swipyRefreshLayout.setEnableLoadMore(true);
		requestData();
	}

	private void loadMore() {
		refreshing = false;
		// With 14 broadcasters shown, the next request asks for 14 more starting at offset 14.
		pageOffset = broadcasters.size();
		requestData();
	}

	/**
	 * 从当前偏移量开始请求主播列表
	 */
	private void requestData() {
		LogUtils.log("online");
		ApiClient.getInstance().fetchBroadcasters(pageOffset, 14, requestCallback);
		DialogUtils.showLoading(getContext());
	}

	/**
	 * 加载缓存的数据
	 */
	private void loadCache() {
		String cacheString = SpUtils.getString("index");
		long lastTime = SpUtils2.getInstance().getLong("index_time_online");
		// The cache is used only if it is non-empty and was saved less than 300000 ms (five
		// minutes) ago; handleMessage2 writes both the body and the time on each refresh.
		if (cacheString != null && !TextUtils.isEmpty(cacheString) && lastTime > 0 
					&& System.currentTimeMillis() - lastTime < 300000L) {
			IndexResult indexResult = JsonUtils.fromJson(cacheString, IndexResult.class);
			if (indexResult != null && indexResult.getData().getBroadcasters().size() > 0) {
				// Replaces the list object, so the adapter receives this list through setData
				// rather than the one it was built with.
				broadcasters = indexResult.getData().getBroadcasters();
				sortBroadcasters(broadcasters);
				// The next page merges into broadcasterMap, so it starts from the cached page.
				for (Broadcaster broadcaster : broadcasters) {
					broadcasterMap.put(broadcaster.getUid(), broadcaster);
				}
				banners = indexResult.getData().getBanners();

				if (broadcasters != null && broadcasters.size() > 0) {
					adapter.setData(broadcasters, banners);
					adapter.notifyDataSetChanged();

				}
			} else {
				requestData();
			}
		} else {
			requestData();
		}
	}

	private void initAdapter() {
		layoutManager = new RecycleViewGridManager(getActivity(), 2);
		layoutManager.setScrollEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new BroadcasterAdapter(getActivity(), broadcasters, banners);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Results are handed to mainHandler as message 101 (body) or 104 (failure). Views are only touched
	 * in handleMessage2.
	 */
	HttpCallback requestCallback = new HttpCallback() {
		@Override
		public void onFailure(Map<String, ?> error) {
			DialogUtils.dismissLoading();
			mainHandler.sendEmptyMessage(104);
		}

		@Override
		public void onSuccess(String responseBody) {
			mainHandler.obtainMessage(101, responseBody).sendToTarget();
		}
	};

	/**
	 * 主播列表按是否在线且未开启免打扰排序，满足的排在前面
	 */

	private void sortBroadcasters(List<Broadcaster> broadcasters) {
		Collections.sort(broadcasters, new Comparator<Broadcaster>() {
			@Override
			public int compare(Broadcaster broadcaster1, Broadcaster broadcaster2) {
				// Higher weight sorts first: for x weighted 1 and y weighted 0, compare gives 0 -
				// 1 = -1, so x goes ahead; Collections.sort is stable, so equal weights keep their
				// order.
				return getSortWeight(broadcaster2) - getSortWeight(broadcaster1);
			}
		});
	}


	/**
	 * 获取排序权重
	 */

	private int getSortWeight(Broadcaster broadcaster) {
		String activeText = TimeUtils.getActiveText(getContext(), broadcaster.getLastActiveAt());

		// Only the "-1" active text together with DND off earns weight 1.
		if ("-1".equals(activeText) && !broadcaster.isDND()) {
			return 1;
		}
		return 0;
	}

	@Override
	public void handleMessage2(Message msg) {
		switch (msg.what) {
		case 104:
			DialogUtils.dismissLoading();
			finishRefresh();

			break;
		case 101:
			finishRefresh();
			String responseBody = (String) msg.obj;
			DialogUtils.dismissLoading();
			LogUtils.log("online" + responseBody);
			int size = broadcasters.size();
			try {
				IndexResult indexResult = JsonUtils.fromJson(responseBody, IndexResult.class);

				if (indexResult != null && indexResult.getResult() == 0) {
					List<Broadcaster> tempBroadcasters = indexResult.getData().getBroadcasters();
					List<BannersEntity> tempBanners = indexResult.getData().getBanners();
					boolean hasmore = indexResult.getData().getPage().isRemain();
					swipyRefreshLayout.setEnableLoadMore(hasmore);

					// A refresh replaces the list only when the response has broadcasters, then
					// replaces banners and saves the body and time that loadCache reads.
					if (refreshing) {
						if (tempBroadcasters != null && tempBroadcasters.size() > 0) {
							broadcasterMap.clear();
							for (Broadcaster broadcaster : tempBroadcasters) {
								broadcasterMap.put(broadcaster.getUid(), broadcaster);
							}

							broadcasters.clear();
							broadcasters.addAll(broadcasterMap.values());
						}
						banners.clear();
						banners.addAll(tempBanners);
						SpUtils.save("index", responseBody, 0);
						SpUtils2.getInstance().putLong("index_time_online", System.currentTimeMillis());
					} else {
						// Load-more merges only when a list is already shown; new uids go to the
						// end, repeated ones keep their place.
						if (broadcasters != null && broadcasters.size() > 0) {
							if (tempBroadcasters != null && tempBroadcasters.size() > 0) {
								for (Broadcaster broadcaster : tempBroadcasters) {
									broadcasterMap.put(broadcaster.getUid(), broadcaster);
								}

								broadcasters.clear();
								broadcasters.addAll(broadcasterMap.values());
							}
						}
					}
					sortBroadcasters(broadcasters);
					adapter.setData(broadcasters, banners);
					adapter.notifyDataSetChanged();
					try {
						if (!refreshing) {
							if (tempBroadcasters.size() > 2) {
								// With more than 2 new items, scrolls to the old size plus 2, so
								// 14 shown before gives position 16; otherwise scrolls to the last
								// item.
								recyclerView.scrollToPosition(size + 2);
							} else {
								recyclerView.scrollToPosition(broadcasters.size() - 1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The same body is parsed again as SimpleInfoResult, and its broadcasters are
					// handed to SaveBroadcastersTask.
					SimpleInfoResult simpleInfoResult = JsonUtils.fromJson(responseBody, SimpleInfoResult.class);

					if (simpleInfoResult != null) {
						new SaveBroadcastersTask(simpleInfoResult.getData().getBroadcasters()).execute("");
					}
				} else if (indexResult != null && indexResult.getResult() == 2) {
					showToast(indexResult.getMessage());
					logout(getActivity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Called on both success and failure so neither the refresh nor the load-more indicator keeps
	 * running.
	 */
	private void finishRefresh() {
		swipyRefreshLayout.finishLoadMore();
		swipyRefreshLayout.finishRefresh();
	}
}
