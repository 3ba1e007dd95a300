/*
 * Shows a broadcaster's photos in a three-column grid and offers picking, uploading, setting a
 * cover and deleting. The photo list is a static field, so all instances of this fragment and the
 * adapter share one list, and new items always enter at index 0. An upload runs in stages: the
 * picked image first appears at the head as an unclickable placeholder. Progress, the server reply
 * and failures then arrive as messages on mainHandler, which is also handed to TakePhotosManager
 * and LiveKit, and handleMessage2 updates, replaces or removes that placeholder. setBroadcaster
 * must come before loadMedia, which LiveKit's check message can also trigger.
 */
package com.weltatra.yizhiliao.fragments;

import android.app.Activity;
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

public class GalleryFragment extends BaseFragment {
    /**
     * Static, so it outlives a single fragment and is shared by all instances; the adapter holds
     * this same list, and index 0 is where a pending upload sits.
     */
    private static List<MediaEntity> mediaList = new ArrayList<>();
    /**
     * Created on the first refreshGrid and reused after.
     */
    private MediaAdapter adapter;
    /**
     * actionType and selectedIndex record the latest cover or delete request so the 10101 reply
     * knows what to apply.
     */
    private String actionType;
    @BindView(R.id.btn_upload)
    ImageView btn_upload;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    @BindView(R.id.emptyTv)
    TextView emptyTv;
    /**
     * Local file of the picked image; it becomes the placeholder's URL.
     */
    private String imagePath = "";
    /**
     * Whose photos are shown; while null, loadMedia does nothing.
     */
    protected Broadcaster broadcaster;
    @BindView(R.id.gridview)
    RecyclerView gridview;
    /**
     * Set true when the broadcaster is the stored user; nothing here resets it, and MediaAdapter
     * receives the value only when it is created.
     */
    private boolean isOwner;
    /**
     * Starts at -1 so the first positive progress value always repaints.
     */
    private int lastProgress = -1;
    private TakePhotosManager photoManager;
    /**
     * The item added at index 0 for the running upload; progress updates write into it.
     */
    MediaEntity placeholderEntity;
    private int selectedIndex;
    /**
     * Column count shared by the layout manager and the adapter.
     */
    private int spanCount = 3;

    private void showPickDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        actionSheetDialog.builder();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        // Camera and gallery both go through the permission check; the flag picks which source
        // opens.
        actionSheetDialog.addSheetItem(getString(R.string.camera), ActionSheetDialog.ItemColor.Black, R.mipmap.icon_camera, which -> checkPermissionsAndPick(true));
        actionSheetDialog.addSheetItem(getString(R.string.Gallery), ActionSheetDialog.ItemColor.Black, R.mipmap.icon_gallery, which -> checkPermissionsAndPick(false));
        actionSheetDialog.show();
    }

    private void uploadPhoto() {
        // Name and remote path are whatever photoManager holds for the current picture; the server
        // reply goes to handleMessage2 as 20103 and a failure as 20104 with a generic error text.
        String imageName = this.photoManager.getImageName();
        String aliyunPath = this.photoManager.getAliyunPath();
        DialogUtils.showLoading(getContext());
        ApiClient.getInstance().uploadMedia("photo", "", aliyunPath, imageName, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                GalleryFragment.this.mainHandler.obtainMessage(20104, GalleryFragment.this.getString(R.string.request_net_err)).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                GalleryFragment.this.mainHandler.obtainMessage(20103, response).sendToTarget();
            }
        });
    }

    private void checkPermissionsAndPick(boolean useCamera) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE"};
            // With any of the four missing it only requests them and returns without picking;
            // below API 23 it picks at once.
            if (EasyPermissions.hasPermissions(getContext(), permissions)) {
                pickImage(useCamera);
            } else {
                EasyPermissions.requestPermissions(this, "Need authorization", 0, permissions);
            }
        } else {
            pickImage(useCamera);
        }
    }

    private void refreshGrid() {
        if (this.adapter == null) {
            this.adapter = new MediaAdapter(getActivity(), mediaList, this.isOwner, this.spanCount);
        }
        // The adapter and both listeners are set again on every call; taps and long presses on an
        // item with canBt false, such as the placeholder, are ignored.
        this.gridview.setAdapter(this.adapter);
        this.adapter.setOnItemLongClickListener(position -> {
            if (mediaList.get(position).isCanBt()) {
                showMediaMenu(position, mediaList.get(position));
            }
        });
        this.adapter.setOnItemClickListener(position -> {
            if (mediaList.get(position).isCanBt()) {
                previewMedia(position);
            }
        });
        // An empty list only shows the empty view, without notifying the adapter.
        if (mediaList.size() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.emptyLayout.setVisibility(View.VISIBLE);
    }

    private void updateUploadButton() {
        // Depends on the logged-in user's auth, not the broadcaster shown, and expects
        // MyApplication.getBroadcaster() to be non-null.
        if (MyApplication.getBroadcaster().getAuth() == 2) {
            this.btn_upload.setVisibility(View.VISIBLE);
        } else {
            this.btn_upload.setVisibility(View.GONE);
        }
    }

    // shows the picked image as a not yet clickable item while it uploads
    private void addPlaceholder() {
        this.emptyLayout.setVisibility(View.GONE);
        // A fresh entity each time, so the field always points at the newest placeholder.
        this.placeholderEntity = new MediaEntity();
        this.placeholderEntity.setType("photo");
        this.placeholderEntity.setCanBt(false);
        this.placeholderEntity.setUrl(this.imagePath);
        insertMedia(this.placeholderEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addEventHandler in initData so LiveKit stops posting to this handler.
        LiveKit.removeEventHandler(this.mainHandler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_upload) {
            // A new pick is refused while the head item is not clickable, that is, while an upload
            // is pending; an empty list or a clickable head allows it.
            if (mediaList == null || mediaList.size() == 0 || mediaList.get(0).isCanBt()) {
                showPickDialog();
            } else {
                showToast(getString(R.string.uploading_please_wait));
            }
        }
    }

    @Override
    protected void initData() {
        // Lets LiveKit post its check message, which reloads the list.
        LiveKit.addEventHandler(this.mainHandler);
    }

    @Override
    protected void initListeners() {
        updateUploadButton();
    }

    public void loadMedia() {
        if (this.broadcaster != null) {
            String myUserId = SpUtils2.getInstance().getString("my_userid");
            if (myUserId.equals(this.broadcaster.getUid())) {
                this.isOwner = true;
            }
            // No reload while a placeholder at index 0 is still uploading, so a server list cannot
            // overwrite the item being uploaded; a finished one (e.g. held for review) may go.
            if (mediaList == null || mediaList.size() <= 0 || mediaList.get(0).isCanBt() || (!mediaList.get(0).isCanBt() && mediaList.get(0).getProgressBar() == 100)) {
                // For the owner the stored id and the broadcaster uid are equal, so both branches
                // load the same user's list.
                if (this.isOwner) {
                    requestMediaList(myUserId);
                } else {
                    requestMediaList(this.broadcaster.getUid());
                }
            }
        }
    }

    private void previewMedia(int position) {
        // URLs are taken from every item in list order, so the pager index matches the grid
        // position.
        String[] urls = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            urls[i] = mediaList.get(i).getUrl();
            LogUtils.log("imgurl:" + mediaList.get(i).getUrl());
        }
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    private void updateUploadProgress(int progress) {
        // No-op until a placeholder exists; only index 0 is repainted because that is where the
        // placeholder sits.
        if (this.placeholderEntity != null) {
            LogUtils.log("====>刷新" + progress);
            this.placeholderEntity.setProgressBar(progress);
            this.adapter.notifyItemChanged(0);
        }
    }

    private void pickImage(boolean useCamera) {
        if (useCamera) {
            // Both sources name the image "gallery.png" before launching, and onActivityResult
            // builds the path from that name for request code 100.
            this.photoManager.initImageName("gallery.png");
            this.photoManager.takePhotoEvent(this);
            return;
        }
        this.photoManager.initImageName("gallery.png");
        this.photoManager.openGalleryEvent(this);
    }

    /**
     * Must be set before loadMedia; a null value keeps loadMedia idle.
     */
    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        this.btn_upload.setOnClickListener(this);
        this.emptyTv.setText("");
        // photoManager receives mainHandler; the grid uses spanCount columns, matching the
        // adapter.
        this.photoManager = new TakePhotosManager(getActivity(), this.mainHandler);
        this.gridview.setLayoutManager(new GridLayoutManager(getActivity(), this.spanCount));
    }

    private void insertMedia(MediaEntity mediaEntity) {
        // New items always go to index 0, where the placeholder, progress and removal logic expect
        // them. refreshGrid also creates and attaches the adapter for a grid that had none.
        mediaList.add(0, mediaEntity);
        refreshGrid();
    }

    private void requestMediaList(String uid) {
        // Every error path ends as 104 with text: the server message for a nonzero result, a
        // generic error for a null parse, malformed JSON or a failed request.
        DialogUtils.showLoading(getActivity());
        ApiClient.getInstance().getMediaList("photo", uid, false, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    MediaResult mediaResult = JsonUtils.fromJson(response, MediaResult.class);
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

    private void applyMediaAction(int position, MediaEntity mediaEntity, String action) {
        // Stored before the request so the 10101 handler can apply the action; a second action
        // started before the reply overwrites them.
        this.selectedIndex = position;
        this.actionType = action;
        DialogUtils.showLoading(getActivity(), true);
        // The media uid is sent as text; success is signalled only as 10101, errors as 104 with
        // the server or generic message.
        ApiClient.getInstance().updateMedia(action, String.valueOf(mediaEntity.getUid()), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("media", response);
                BaseResult baseResult = JsonUtils.fromJson(response, BaseResult.class);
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

    /**
     * Dispatches on message.what: 1 is upload progress; 4, 40001 and 20104 drop a pending
     * placeholder; LiveKit's check reloads; 101 redraws the grid; 104 shows an error toast; 400
     * starts uploadPhoto; 10101 applies a cover or delete; 20103 handles the upload reply; other
     * codes are ignored.
     */
    @Override
    public void handleMessage2(Message message) {
        int what = message.what;
        if (what != 1) {
            if (what != 4) {
                if (what != LiveKit.MESSAGE_CHECK) {
                    if (what != 101) {
                        if (what == 104) {
                            DialogUtils.dismissLoading();
                            // The toast text is the string carried in obj.
                            showToast((String) message.obj);
                            return;
                        } else if (what != 400) {
                            if (what != 10101) {
                                if (what != 40001) {
                                    if (what == 20103) {
                                        DialogUtils.dismissLoading();
                                        LogUtils.log((String) message.obj);
                                        // A null parse is turned into 20104, which drops the
                                        // placeholder.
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
                                                // The placeholder is removed first, so loadMedia's
                                                // head check lets the reload through.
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
                                    } else if (what != 20104) {
                                        return;
                                    }
                                }
                                // Shared by 40001 and 20104: an unclickable head item is the
                                // pending placeholder and is removed.
                                LogUtils.log("248");
                                if (!mediaList.isEmpty() && !mediaList.get(0).isCanBt()) {
                                    mediaList.remove(0);
                                    this.adapter.notifyDataSetChanged();
                                }
                                DialogUtils.dismissLoading();
                                return;
                            }
                            DialogUtils.dismissLoading();
                            // Cover marks only the selected index, e.g. selectedIndex 2 of 5
                            // leaves items 0, 1, 3 and 4 unselected; any other action removes that
                            // index.
                            if (this.actionType.equals(ApiConstants.ACTION_SET_COVER)) {
                                for (int i = 0; i < mediaList.size(); i++) {
                                    if (this.selectedIndex == i) {
                                        mediaList.get(i).setSelected(true);
                                    } else {
                                        mediaList.get(i).setSelected(false);
                                    }
                                }
                                this.adapter.notifyDataSetChanged();
                            } else {
                                // Removal is by index, so it relies on the list not having shifted
                                // since the menu was opened.
                                mediaList.remove(this.selectedIndex);
                                this.adapter.notifyDataSetChanged();
                            }
                            this.adapter.notifyDataSetChanged();
                            return;
                        } else {
                            // Message 400 starts the server call for the picked photo.
                            uploadPhoto();
                            return;
                        }
                    } else {
                        DialogUtils.dismissLoading();
                        // Sent by requestMediaList after it has refilled the list.
                        refreshGrid();
                        return;
                    }
                } else {
                    // A reload from LiveKit's check is still subject to loadMedia's upload guard.
                    loadMedia();
                    return;
                }
            }
            // Message 4 takes the same path as 40001 and 20104.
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
        // Values of 0 or less and repeats are skipped, e.g. 40, 40, 55 repaints at 40 and 55 only.
        int progress = message.arg1;
        if (progress > 0 && this.lastProgress != progress) {
            this.lastProgress = progress;
            updateUploadProgress(this.lastProgress);
        }
    }

    private void showMediaMenu(int position, MediaEntity mediaEntity) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        actionSheetDialog.builder();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        // Both actions pass the grid position and its entity; the position is used later to update
        // the list.
        actionSheetDialog.addSheetItem(getString(R.string.set_to_cover), ActionSheetDialog.ItemColor.Blue, which -> applyMediaAction(position, mediaEntity, ApiConstants.ACTION_SET_COVER));
        actionSheetDialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.ItemColor.Blue, which -> applyMediaAction(position, mediaEntity, ApiConstants.ACTION_DELETE));
        actionSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled result does nothing.
        if (resultCode != Activity.RESULT_CANCELED) {
            // Code 100 reads the file photoManager named; code 200 takes the Uri returned in the
            // intent and is ignored without one.
            if (requestCode == 100) {
                this.imagePath = this.photoManager.getImagePath() + "/" + this.photoManager.getImageName();
                // The placeholder is added right after the image is handed to photoManager, so it
                // shows while upload messages come in.
                this.photoManager.getClipImageUpload(this.imagePath);
                addPlaceholder();
            } else if (requestCode == 200 && intent.getData() != null) {
                LogUtils.log("imgpath", this.photoManager.getFilePath(intent.getData()));
                this.imagePath = this.photoManager.getFilePath(intent.getData());
                this.photoManager.getClipImageUpload(this.imagePath);
                addPlaceholder();
            }
        }
    }
}
