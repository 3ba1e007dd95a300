package com.weltatra.yizhiliao.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chat.haya.R;
import com.google.gson.JsonSyntaxException;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.MediaAdapter;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.dialog.ActionSheetDialog;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.TakePhotosManager;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.MediaResult;
import com.weltatra.yizhiliao.result.MediaSingleEntity;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.photoview.ImagePagerActivity;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Photo grid for one broadcaster. While a picked photo uploads, a placeholder sits at index 0 with
 * canBt false. Clicks and long presses ignore it until the server entity replaces it.
 */
public class GalleryFragment extends BaseFragment {
    /**
     * Static, so every instance shares this list and it outlives the fragment. The index-0
     * placeholder checks in onClick and loadMedia rely on this.
     */
    private static List<MediaEntity> mediaList = new ArrayList<>();
    private MediaAdapter adapter;
    private String actionType;
    @BindView(R.id.btn_upload)
    ImageView btn_upload;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    @BindView(R.id.emptyTv)
    TextView emptyTv;
    private String imagePath = "";
    protected Broadcaster broadcaster;
    @BindView(R.id.gridview)
    RecyclerView gridview;
    private boolean isOwner;
    /**
     * Starts at -1, so the first positive progress value always repaints.
     */
    private int lastProgress = -1;
    private TakePhotosManager photoManager;
    MediaEntity placeholderEntity;
    private int selectedIndex;
    /**
     * Used for both the GridLayoutManager and the adapter; the two must agree.
     */
    private int spanCount = 3;

    private void showPickDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        actionSheetDialog.builder();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        // Both choices go through the permission check; true means camera.
        actionSheetDialog.addSheetItem(getString(R.string.camera), ActionSheetDialog.ItemColor.Black, R.mipmap.icon_camera, i -> checkPermissionsAndPick(true));
        actionSheetDialog.addSheetItem(getString(R.string.Gallery), ActionSheetDialog.ItemColor.Black, R.mipmap.icon_gallery, i -> checkPermissionsAndPick(false));
        actionSheetDialog.show();
    }

    private void uploadPhoto() {
        // The name and path come from photoManager, set during the pick. The reply arrives as
        // 20103 with the body, or 20104 with error text.
        String imageName = this.photoManager.getImageName();
        String aliyunPath = this.photoManager.getAliyunPath();
        DialogUtils.showLoading(getContext());
        ApiClient.getInstance().uploadMedia("photo", "", aliyunPath, imageName, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                GalleryFragment.this.mainHandler.obtainMessage(20104, GalleryFragment.this.getString(R.string.request_net_err)).sendToTarget();
            }

            @Override
            public void onSuccess(String str) {
                GalleryFragment.this.mainHandler.obtainMessage(20103, str).sendToTarget();
            }
        });
    }

    private void checkPermissionsAndPick(boolean z) {
        // From API 23 on, all four permissions must already be held. Otherwise they are requested
        // with code 0 and nothing is picked in this call.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE"};
            if (EasyPermissions.hasPermissions(getContext(), strArr)) {
                pickImage(z);
            } else {
                EasyPermissions.requestPermissions(this, "Need authorization", 0, strArr);
            }
        } else {
            pickImage(z);
        }
    }

    private void refreshGrid() {
        // The adapter is created once, but it is reattached and its listeners are re-registered on
        // every call.
        if (this.adapter == null) {
            this.adapter = new MediaAdapter(getActivity(), mediaList, this.isOwner, this.spanCount);
        }
        this.gridview.setAdapter(this.adapter);
        this.adapter.setOnItemLongClickListener((MediaAdapter.OnItemLongClickListener) i -> {
            // Items with canBt false, such as the uploading placeholder, get no menu.
            if (mediaList.get(i).isCanBt()) {
                showMediaMenu(i, mediaList.get(i));
            }
        });
        this.adapter.setOnItemClickListener((MediaAdapter.OnItemClickListener) i -> {
            if (mediaList.get(i).isCanBt()) {
                previewMedia(i);
            }
        });
        // For an empty list, only emptyLayout is shown; no notify is sent.
        if (mediaList.size() > 0) {
            this.emptyLayout.setVisibility(8);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.emptyLayout.setVisibility(0);
    }

    private void updateUploadButton() {
        // Only auth value 2 shows the upload button.
        if (MyApplication.getBroadcaster().getAuth() == 2) {
            this.btn_upload.setVisibility(0);
        } else {
            this.btn_upload.setVisibility(8);
        }
    }

    // shows the picked image as a not yet clickable item while it uploads
    private void addPlaceholder() {
        this.emptyLayout.setVisibility(8);
        // Kept in a field so that progress messages update this same entity. Its url is the local
        // image path until the server entity replaces it.
        this.placeholderEntity = new MediaEntity();
        this.placeholderEntity.setType("photo");
        this.placeholderEntity.setCanBt(false);
        this.placeholderEntity.setUrl(this.imagePath);
        insertMedia(this.placeholderEntity);
    }

    @Override
    public void onDestroy() {
        // Removes mainHandler from LiveKit, pairing with the add in initData.
        super.onDestroy();
        LiveKit.removeEventHandler(this.mainHandler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_upload) {
            List<MediaEntity> list = mediaList;
            // Only one upload runs at a time. A new pick is allowed only when the list is empty or
            // item 0 is clickable.
            if (list == null || list.size() == 0 || mediaList.get(0).isCanBt()) {
                showPickDialog();
            } else {
                showToast(getString(R.string.uploading_please_wait));
            }
        }
    }

    @Override
    protected void initData() {
        LiveKit.addEventHandler(this.mainHandler);
    }

    @Override
    protected void initListeners() {
        updateUploadButton();
    }

    public void loadMedia() {
        if (this.broadcaster != null) {
            String myUserId = SpUtils2.getInstance().getString("my_userid");
            // isOwner is only ever set to true, never back to false.
            if (myUserId.equals(this.broadcaster.getUid())) {
                this.isOwner = true;
            }
            List<MediaEntity> list = mediaList;
            // No reload while a placeholder at index 0 is still uploading, so a server list cannot
            // overwrite the item being uploaded; a finished one (e.g. held for review) may go.
            if (list == null || list.size() <= 0 || mediaList.get(0).isCanBt() || (!mediaList.get(0).isCanBt() && mediaList.get(0).getProgressBar() == 100)) {
                if (this.isOwner) {
                    // The owner is fetched by the stored user id. Others are fetched by the
                    // broadcaster's uid.
                    requestMediaList(myUserId);
                } else {
                    requestMediaList(this.broadcaster.getUid());
                }
            }
        }
    }

    private void previewMedia(int i) {
        // Passes every URL in list order together with the tapped index, so the pager opens on the
        // tapped photo.
        String[] strArr = new String[mediaList.size()];
        for (int i2 = 0; i2 < mediaList.size(); i2++) {
            strArr[i2] = mediaList.get(i2).getUrl();
            LogUtils.log("imgurl:" + mediaList.get(i2).getUrl());
        }
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", strArr);
        intent.putExtra("image_index", i);
        startActivity(intent);
    }

    private void updateUploadProgress(int i) {
        // Progress is applied only while a placeholder exists. Row 0 is repainted because
        // placeholders are always inserted at the front.
        if (this.placeholderEntity != null) {
            LogUtils.log("====>刷新" + i);
            this.placeholderEntity.setProgressBar(i);
            this.adapter.notifyItemChanged(0);
        }
    }

    private void pickImage(boolean z) {
        if (z) {
            this.photoManager.initImageName("gallery.png");
            this.photoManager.takePhotoEvent(this);
            return;
        }
        this.photoManager.initImageName("gallery.png");
        this.photoManager.openGalleryEvent(this);
    }

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        this.btn_upload.setOnClickListener(this);
        this.emptyTv.setText("");
        this.photoManager = new TakePhotosManager(getActivity(), this.mainHandler);
        // spanCount columns, matching the adapter.
        this.gridview.setLayoutManager(new GridLayoutManager(getActivity(), this.spanCount));
    }

    private void insertMedia(MediaEntity mediaEntity) {
        // New items always go to index 0, where the placeholder, progress and removal logic expect
        // them. refreshGrid also creates and attaches the adapter for a grid that had none.
        mediaList.add(0, mediaEntity);
        refreshGrid();
    }

    private void requestMediaList(String uid) {
        DialogUtils.showLoading(getActivity());
        ApiClient.getInstance().getMediaList("photo", uid, false, new HttpCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    MediaResult mediaResult = JsonUtils.fromJson(str, MediaResult.class);
                    if (mediaResult == null || mediaResult.getResult() != 0) {
                        if (mediaResult != null) {
                            GalleryFragment.this.mainHandler.obtainMessage(104, mediaResult.getMessage()).sendToTarget();
                        } else {
                            GalleryFragment.this.mainHandler.obtainMessage(104, GalleryFragment.this.getString(R.string.request_net_err)).sendToTarget();
                        }
                    } else {
                        // A missing or empty data list leaves the list empty. 101 refreshes the
                        // grid.
                        GalleryFragment.mediaList.clear();
                        if (!(mediaResult.getData() == null || mediaResult.getData().size() <= 0)) {
                            GalleryFragment.mediaList.addAll(mediaResult.getData());
                        }
                        GalleryFragment.this.mainHandler.obtainMessage(101).sendToTarget();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    GalleryFragment.this.mainHandler.obtainMessage(104, GalleryFragment.this.getString(R.string.request_net_err)).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                GalleryFragment.this.mainHandler.obtainMessage(104, GalleryFragment.this.getString(R.string.request_net_err)).sendToTarget();
            }
        });
    }

    private void applyMediaAction(int i, MediaEntity mediaEntity, String str) {
        // Saved because the 10101 reply carries no data. The handler uses these to decide between
        // marking the cover and removing the item.
        this.selectedIndex = i;
        this.actionType = str;
        DialogUtils.showLoading(getActivity(), true);
        ApiClient.getInstance().updateMedia(str, String.valueOf(mediaEntity.getUid()), new HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LogUtils.log("media", str);
                BaseResult baseResult = JsonUtils.fromJson(str, BaseResult.class);
                if (baseResult == null || baseResult.getResult() != 0) {
                    if (baseResult != null) {
                        GalleryFragment.this.mainHandler.obtainMessage(104, baseResult.getMessage()).sendToTarget();
                    } else {
                        GalleryFragment.this.mainHandler.obtainMessage(104, GalleryFragment.this.getString(R.string.request_net_err)).sendToTarget();
                    }
                } else {
                    GalleryFragment.this.mainHandler.obtainMessage(10101).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                LogUtils.log("media", "err");
                GalleryFragment.this.mainHandler.obtainMessage(104, GalleryFragment.this.getString(R.string.request_net_err)).sendToTarget();
            }
        });
    }

    @Override
    public void handleMessage2(Message message) {
        int i = message.what;
        // Dispatch. 1 is upload progress (arg1). 4, 40001 and 20104 drop the placeholder. 10
        // reloads. 101 means the list loaded. 104 shows the error text. 400 starts the upload.
        // 10101 means a media action finished. 20103 is the upload reply. Any other value is
        // ignored.
        if (i != 1) {
            if (i != 4) {
                if (i != 10) {
                    if (i != 101) {
                        if (i == 104) {
                            DialogUtils.dismissLoading();
                            showToast((String) message.obj);
                            return;
                        } else if (i != 400) {
                            if (i != 10101) {
                                if (i != 40001) {
                                    if (i == 20103) {
                                        DialogUtils.dismissLoading();
                                        LogUtils.log((String) message.obj);
                                        MediaSingleEntity mediaSingleEntity = JsonUtils.fromJson((String) message.obj, MediaSingleEntity.class);
                                        if (mediaSingleEntity == null) {
                                            LogUtils.log("236");
                                            this.mainHandler.obtainMessage(20104, getString(R.string.request_net_err)).sendToTarget();
                                            return;
                                        }
                                        int result = mediaSingleEntity.getResult();
                                        // For result 35, the under-review tip is shown and the
                                        // placeholder stays. Any other nonzero result drops the
                                        // placeholder, reloads the list and shows the server message.
                                        if (result != 0) {
                                            if (result != 35) {
                                                mediaList.remove(this.placeholderEntity);
                                                this.adapter.notifyDataSetChanged();
                                                loadMedia();
                                                showToast(mediaSingleEntity.getMessage());
                                                return;
                                            }
                                            DialogUtils.showTip(getActivity(), R.string.under_review_tips);
                                            return;
                                        } else if (!mediaList.isEmpty() && !mediaList.get(0).isCanBt()) {
                                            mediaList.remove(0);
                                            insertMedia(mediaSingleEntity.getData());
                                            return;
                                        } else {
                                            insertMedia(mediaSingleEntity.getData());
                                            return;
                                        }
                                    } else if (i != 20104) {
                                        return;
                                    }
                                }
                                LogUtils.log("248");
                                // Removes index 0 only if it is a placeholder, so a real photo is
                                // never dropped by a failure.
                                if (!mediaList.isEmpty() && !mediaList.get(0).isCanBt()) {
                                    mediaList.remove(0);
                                    this.adapter.notifyDataSetChanged();
                                }
                                DialogUtils.dismissLoading();
                                return;
                            }
                            DialogUtils.dismissLoading();
                            // SET_COVER marks exactly the selected index and clears every other
                            // item. Any other action removes the item at selectedIndex.
                            if (this.actionType.equals(ApiConstants.ACTION_SET_COVER)) {
                                for (int i2 = 0; i2 < mediaList.size(); i2++) {
                                    if (this.selectedIndex == i2) {
                                        mediaList.get(i2).setSelected(true);
                                    } else {
                                        mediaList.get(i2).setSelected(false);
                                    }
                                }
                                this.adapter.notifyDataSetChanged();
                            } else {
                                mediaList.remove(this.selectedIndex);
                                this.adapter.notifyDataSetChanged();
                            }
                            this.adapter.notifyDataSetChanged();
                            return;
                        } else {
                            uploadPhoto();
                            return;
                        }
                    } else {
                        DialogUtils.dismissLoading();
                        refreshGrid();
                        return;
                    }
                } else {
                    loadMedia();
                    return;
                }
            }
            LogUtils.log("248");
            if (!mediaList.isEmpty() && !mediaList.get(0).isCanBt()) {
                mediaList.remove(0);
                this.adapter.notifyDataSetChanged();
            }
            DialogUtils.dismissLoading();
            return;
        }
        // upload progress; only repaint when the value changes
        LogUtils.log("photoUpload", "-- 上传进度->>>" + message.arg1);
        int progress = message.arg1;
        // Zero or negative values are ignored, and a repeated value does not repaint.
        if (progress > 0 && this.lastProgress != progress) {
            this.lastProgress = progress;
            updateUploadProgress(this.lastProgress);
        }
    }

    private void showMediaMenu(int i, MediaEntity mediaEntity) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        actionSheetDialog.builder();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        // Both actions carry the tapped position and entity; they are applied only when the 10101
        // reply arrives.
        actionSheetDialog.addSheetItem(getString(R.string.set_to_cover), ActionSheetDialog.ItemColor.Blue, which -> applyMediaAction(i, mediaEntity, ApiConstants.ACTION_SET_COVER));
        actionSheetDialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.ItemColor.Blue, which -> applyMediaAction(i, mediaEntity, ApiConstants.ACTION_DELETE));
        actionSheetDialog.show();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // A result code of 0 does nothing.
        if (i2 != 0) {
            // Request 100 builds the path from the name photoManager chose. Request 200 resolves
            // the returned Uri. Both then hand the path to photoManager and show the placeholder.
            if (i == 100) {
                this.imagePath = this.photoManager.getImagePath() + "/" + this.photoManager.getImageName();
                this.photoManager.getClipImageUpload(this.imagePath);
                addPlaceholder();
            } else if (i == 200 && intent.getData() != null) {
                LogUtils.log("imgpath", this.photoManager.getFilePath(intent.getData()));
                this.imagePath = this.photoManager.getFilePath(intent.getData());
                int sdkVersion = Build.VERSION.SDK_INT;
                this.photoManager.getClipImageUpload(this.imagePath);
                addPlaceholder();
            }
        }
    }
}
