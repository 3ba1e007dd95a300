/*
 * Lets the user pick one of their own uploaded videos and return it to the caller. initData
 * requests the current user's video list. The callback stores the list in the videos field and
 * posts message 101, or posts 104 with an error text, to mainHandler; handleMessage then builds
 * the grid, or shows the empty layout and a toast. Grid taps toggle the selection flags on the
 * entities and track the chosen index in selectedPosition, and the send button returns that entity
 * as the result.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.google.gson.JsonSyntaxException;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.VideoGridAdapter;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.MediaResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频选择界面
 *
 */
public class SelectVideoActivity extends BaseActivity {
    @BindView(R.id.gridview)
    GridView gridview;
    /**
     * Filled by the request callback before message 101 is posted, then read by handleMessage and
     * by the grid tap handler.
     */
    private List<MediaEntity> videos;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    protected VideoGridAdapter adapter;
    /**
     * A value of -1 means nothing is selected; otherwise it is an index into videos.
     */
    private int selectedPosition = -1;

    @OnClick({R.id.btn_close, R.id.sendBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.sendBtn:
                // Sending with no selection shows an alert and keeps the screen open.
                if (selectedPosition == -1) {
                    DialogUtils.showAlert(this, R.string.self_title, R.string.choose_video);
                } else {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("video", videos.get(selectedPosition));
                    // The chosen entity goes back to the caller in the "video" extra.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_video;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        loadVideos(SpUtils2.getInstance().getUid());
    }

    private void showVideos(List<MediaEntity> videos) {
        // With no videos, the empty layout is shown and any existing grid adapter is left in
        // place.
        if (videos == null || videos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        // The adapter gets a shallow copy of the list, so it shares the same entity objects and
        // sees the selection flags set through this.videos.
        List<MediaEntity> items = new ArrayList<>();
        items.addAll(videos);
        if (adapter != null) {
            // If this runs again, the previous adapter is released before it is replaced.
            adapter.release();
        }
        adapter = new VideoGridAdapter(getBaseContext(), items);
        if (gridview != null) {
            gridview.setAdapter(adapter);
        }
        // single selection: picking an item clears the others, picking it again clears it
        adapter.setOnItemClickListener(position -> {
            // Example: with item 0 selected, tapping item 2 clears every flag, selects item 2 and
            // sets selectedPosition to 2. Tapping item 2 again clears it and resets
            // selectedPosition to -1.
            MediaEntity entity = this.videos.get(position);
            boolean isSelected = entity.isSelected();
            if (!isSelected) {
                for (int i = 0; i < this.videos.size(); i++) {
                    this.videos.get(i).setSelected(false);
                }
                selectedPosition = position;
                entity.setSelected(true);
            } else {
                entity.setSelected(false);
                selectedPosition = -1;
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void loadVideos(String uid) {
        DialogUtils.showLoading(this, true);
        ApiClient.getInstance().getMediaList("video", uid, true, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("selectvideo", response);
                try {
                    MediaResult result = JsonUtils.fromJson(response, MediaResult.class);
                    // A result code of 0 means success. A server error sends its own message with
                    // code 104, while a null parse or bad JSON sends the generic network-error
                    // text.
                    if (result != null && result.getResult() == 0) {
                        videos = result.getData();
                        mainHandler.obtainMessage(101).sendToTarget();
                    } else if (result != null) {
                        mainHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                    } else {
                        mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> params) {
                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                DialogUtils.dismissLoading();
                showVideos(videos);
                break;
            case 104:
                DialogUtils.dismissLoading();
                String info = (String) msg.obj;
                // Any error shows the empty layout as well as the toast.
                emptyLayout.setVisibility(View.VISIBLE);
                showToast(info);
                break;

        }
    }
}
