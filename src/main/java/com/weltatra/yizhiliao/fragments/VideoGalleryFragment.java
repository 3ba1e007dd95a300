/*
 * Shows a user's videos in a two-column grid, uploads new videos, and lets finished items be
 * locked, set as cover or deleted. Each network, compression or upload step runs asynchronously
 * and posts a numbered message to mainHandler. handleMessage2 then applies the result to mediaList
 * and the adapter. An upload chains through those messages: compress the chosen or recorded video,
 * fetch a storage key, upload the video, upload a generated cover, then submit both remote paths
 * to the server. While this runs, a placeholder with canBt false sits at index 0, and several
 * branches act on that position. Compression fills progress 0–50 and the file upload fills 50–100.
 */
package com.weltatra.yizhiliao.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.MediaAdapter;
import com.weltatra.yizhiliao.activity.VideoViewPlayActivity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.dialog.ActionSheetDialog;
import com.weltatra.yizhiliao.entity.AliyunKey;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.model.TakePhotosManager;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.MediaResult;
import com.weltatra.yizhiliao.result.MediaSingleEntity;
import com.weltatra.yizhiliao.result.StorageResult;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.upload.OssUploader;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class VideoGalleryFragment extends BaseFragment {

    @BindView(R.id.gridview)
    RecyclerView gridview;
    @BindView(R.id.btn_upload)
    ImageView btn_upload;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    @BindView(R.id.emptyTv)
    TextView emptyTv;

    private MediaAdapter mediaAdapter;
    /**
     * Becomes true once the viewed uid matches the stored my_userid, and is never reset.
     * MediaAdapter receives it only when the adapter is first created.
     */
    private boolean isOwnProfile;
    private Broadcaster broadcaster;
    /**
     * Set by applyMediaAction. Message 10101 reads it to decide between marking a cover and
     * removing an item.
     */
    private String pendingAction;
    /**
     * Index of the item whose lock, cover or delete request is in flight. Messages 10101 and 20102
     * act on this index.
     */
    private int selectedPosition;
    /**
     * Static, so one list is shared by every instance of this fragment. The adapter is built over
     * this same list object, so changes here show after a notify call.
     */
    private static List<MediaEntity> mediaList = new ArrayList<>();
    private AliyunKey storageInfo;
    private String imageUploadPath;
    private String videoUploadPath;
    private OssUploader uploader;
    /**
     * Starts as the source video and is replaced by the compressed file when compression succeeds.
     * The video upload reads it in message 20107.
     */
    private String localVideoPath;
    /**
     * Built from milliseconds, an underscore, the current user id and .mp4. Used both in the
     * remote path and in the submit request.
     */
    private String remoteVideoName;
    private String imageName;
    /**
     * Local thumbnail file. It is the placeholder's cover, the source for the cover upload, and is
     * deleted in onDestroy.
     */
    private String coverPath;
    private List<MediaItem> selectedMedia;
    private TakePhotosManager photoManager;
    ProgressDialog progressDialog;
    /**
     * Placeholder for the upload in progress. Progress updates go to it, and the server result in
     * 20103 unlocks or replaces it.
     */
    MediaEntity pendingEntity;
    /**
     * The default of 3 is overwritten with 2 in initViews, before the layout manager and the
     * adapter read it.
     */
    private int spanCount = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        btn_upload.setOnClickListener(this);
        emptyTv.setText("");
        spanCount = 2;
        gridview.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
    }

    @Override
    protected void initData() {
        // Adds mainHandler to LiveKit's handlers so LiveKit events can arrive on it. The
        // MESSAGE_CHECK case reloads the list, and onDestroy removes the handler again.
        LiveKit.addEventHandler(mainHandler);
    }

    @Override
    protected void initListeners() {
        setupUploadState();

    }


    /**
     * Shows the upload button only when the app's current broadcaster has auth 2. photoManager is
     * created here, before the add dialog or onActivityResult can use it, and the list is then
     * loaded.
     */
    private void setupUploadState() {

        if (MyApplication.getBroadcaster().getAuth() == 2) {
            btn_upload.setVisibility(View.VISIBLE);
        } else {
            btn_upload.setVisibility(View.GONE);
        }

        photoManager = new TakePhotosManager(getActivity(), mainHandler);
        refreshMediaList();
    }

    /**
     * 刷新视频列表
     */
    public void refreshMediaList() {
        // Nothing loads until setBroadcaster has supplied the profile being viewed.
        if (broadcaster == null) {
            return;
        }

        String uid = SpUtils2.getInstance().getString("my_userid");
        // For the own profile the list is requested by the stored my_userid, otherwise by the
        // viewed uid.
        if (uid.equals(broadcaster.getUid())) {
            isOwnProfile = true;
        }
        if (isOwnProfile) {
            loadVideoList(uid);
        } else {
            loadVideoList(broadcaster.getUid());
        }
    }


    /**
     * Shows a modal loading dialog and requests the video list for uid. Result 0 replaces
     * mediaList's contents and posts 101. Any other parsed result posts 104 with its message. An
     * unparsable body or a failure posts 104 with the generic network error.
     */
    private void loadVideoList(String uid) {
        LogUtils.log("加载 ", " video ");
        DialogUtils.showLoading(getActivity(), true);

        ApiClient.getInstance().getMediaList("video", uid, true, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                MediaResult mediaResult = JsonUtils.fromJson(json, MediaResult.class);
                if (mediaResult != null && mediaResult.getResult() == 0) {
                    // If data is null or empty, the list is left empty, and message 101 still
                    // redraws the grid.
                    mediaList.clear();
                    if (mediaResult.getData() != null && mediaResult.getData().size() > 0) {

                        mediaList.addAll(mediaResult.getData());
                    }
                    mainHandler.obtainMessage(101).sendToTarget();
                } else if (mediaResult != null && mediaResult.getMessage() != null) {
                    mainHandler.obtainMessage(104, mediaResult.getMessage()).sendToTarget();
                } else {
                    mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
            }
        });

    }

    /**
     * 添加视频
     */
    private void onUploadClicked() {
        showAddMediaDialog();
    }

    /**
     * 添加多媒体 的对话框
     */
    private void showAddMediaDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(getActivity());
        sheetDialog.builder();
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem(getString(R.string.video), ActionSheetDialog.ItemColor.Black, R.mipmap.icon_videoing, which -> photoManager.takeVideoEvent(VideoGalleryFragment.this)
        );
        sheetDialog.addSheetItem(getString(R.string.select_from_Gallery), ActionSheetDialog.ItemColor.Black, R.mipmap.icon_gallery, which -> {
            try {
                MediaOptions.Builder builder = new MediaOptions.Builder();
                builder.selectVideo();
                // Single selection. onActivityResult only ever reads the first picked item.
                builder.canSelectMultiVideo(false);

                MediaPickerActivity.open(VideoGalleryFragment.this, 1, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        sheetDialog.show();
    }


    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 4:
            case 40001:
            case 20104:
                // 删除没上传成功前的 图片
                LogUtils.log("248");
                // Removes index 0 only when it is an unfinished placeholder, so a repeated failure
                // message does not delete a real item.
                if (!mediaList.isEmpty() && !mediaList.get(0).isCanBt()) {
                    mediaList.remove(0);
                    mediaAdapter.notifyDataSetChanged();
                }


                if (progressDialog != null)
                    progressDialog.dismiss();
                DialogUtils.dismissLoading();
                break;
            case 101:
                // Acts only while the fragment is visible. Otherwise the loading dialog stays up
                // and the grid is not redrawn for this message.
                if (isVisible()) {

                    DialogUtils.dismissLoading();
                    refreshGrid();
                }
                break;
            case LiveKit.MESSAGE_CHECK:
                refreshMediaList();
                break;
            case 10101:
                DialogUtils.dismissLoading();
                // A set-cover result leaves exactly one item selected, the one at
                // selectedPosition. A delete result removes that index instead.
                if (pendingAction.equals(ApiConstants.ACTION_SET_COVER)) {
                    for (int i = 0; i < mediaList.size(); i++) {
                        if (selectedPosition == i) {
                            mediaList.get(i).setSelected(true);
                        } else {
                            mediaList.get(i).setSelected(false);
                        }
                    }
                    mediaAdapter.notifyDataSetChanged();
                } else {
                    mediaList.remove(selectedPosition);
                    mediaAdapter.notifyDataSetChanged();
                }
                mediaAdapter.notifyDataSetChanged();
                break;
            case 1:
                // Treats arg1 as a percentage and maps it onto the upper half: 40 becomes 50 + 40
                // / 2 = 70, and 100 becomes 100. Zero is skipped.
                int percent = msg.arg1;
                if (percent > 0) {
                    mainHandler.obtainMessage(20106, 50 + percent / 2).sendToTarget();
                }
                break;
            case 1200:
                // 图片/视频 阿里云上传
                int type = msg.arg1;
                // arg1 tells which upload finished. 1 is the video, so the cover follows with the
                // same storage key. 2 is the cover, so both paths are submitted.
                if (type == 1) {
                    //视频上传成功- 马上上传图片
                    LogUtils.log("videoUpload", "-- 上传视频成功- 马上上传图片>>>");
                    if (progressDialog != null) progressDialog.hide();

                    DialogUtils.showLoading(getActivity());
                    uploadCoverImage();
                } else if (type == 2) {
                    // 图片上传成功
                    LogUtils.log("ImageUpload", "图片上传成功-- 链接地址提交到服务器 >>>");

                    uploadVideoToServer();
                }
                break;
            case 104:
                if (progressDialog != null) progressDialog.dismiss();
                DialogUtils.dismissLoading();
                showToast((String) msg.obj);

                break;
            case 20102:
                DialogUtils.dismissLoading();
                // Flips the local flag instead of reading the state from the response. This
                // assumes the requested lock or unlock was applied.
                mediaList.get(selectedPosition).setLocked(!mediaList.get(selectedPosition).isLocked());
                mediaAdapter.notifyDataSetChanged();
                break;
            case 20103:

                LogUtils.log("upload2", (String) msg.obj);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                DialogUtils.dismissLoading();
                MediaSingleEntity itemResult = JsonUtils.fromJson((String) msg.obj, MediaSingleEntity.class);
                if (itemResult != null) {
                    switch (itemResult.getResult()) {
                        // Result 35 keeps the placeholder where it is, makes it tappable and shows
                        // the under-review tip.
                        case 35:
                            DialogUtils.showTip(getActivity(), R.string.under_review_tips);
                            pendingEntity.setCanBt(true);
                            mediaAdapter.notifyItemChanged(0);
                            break;
                        case 0:
                            // Result 0 replaces the pending item with the entity returned by the
                            // server, at the front of the list.
                            mediaList.remove(pendingEntity);
                            addMediaEntity(itemResult.getData());
                            break;
                        default:
                            // Any other result is a refusal: 20104 removes the pending item.
                            mainHandler.obtainMessage(20104).sendToTarget();
                            showToast(itemResult.getMessage());
                            break;
                    }
                } else {
                    showToast(getString(R.string.request_net_err));
                }

                break;
            case 20105:
                // Requests a storage key for the upload. The JSON goes to 20107, and a failure
                // goes to 20104, which drops the placeholder.
                ApiClient.getInstance().getStorageKey("", new HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        mainHandler.obtainMessage(20107, json).sendToTarget();
                    }

                    @Override
                    public void onFailure(Map<String, ?> map) {
                        mainHandler.obtainMessage(20104, getString(R.string.request_net_err)).sendToTarget();
                    }


                });
                break;
            case 20106:
                int progress = (Integer) msg.obj;
                // Applies the value when it changes, and always while the current value is 49 or
                // less. For example, a current 70 and a new 70 is skipped, but a current 20 and a
                // new 20 is applied.
                if (uploadProgress != progress || uploadProgress <= 49) {
                    uploadProgress = progress;
                    updateUploadProgress(uploadProgress);
                }
                break;
            case 20107:
                StorageResult storageResult = JsonUtils.fromJson((String) msg.obj, StorageResult.class);
                if (storageResult != null && storageResult.getResult() == 0) {
                    storageInfo = storageResult.getData();

                    // The video goes under the key's path, then /auth/, then the remote name.
                    // Uploader type 1 reports progress.
                    videoUploadPath = storageInfo.getPath() + "/auth/" + remoteVideoName;
                    uploader = new OssUploader(mainHandler, getActivity(), storageInfo, 1);
                    uploader.setReportProgress(true);

                    uploader.upload(localVideoPath, videoUploadPath);
                } else {
                    showToast(getString(R.string.request_net_err));
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    mainHandler.obtainMessage(20104).sendToTarget();
                }
                break;


        }
    }

    /**
     * Writes progress to the placeholder and the adapter. Does nothing when there is no
     * placeholder.
     */
    private void updateUploadProgress(int uploadProgress) {

        LogUtils.log("当前进度------>" + uploadProgress);
        if (pendingEntity != null) {
            LogUtils.log("====>刷新" + uploadProgress);
            pendingEntity.setProgressBar(uploadProgress);
            mediaAdapter.setProgress(uploadProgress);
        }
    }

    /**
     * Last applied progress. It starts at -1, so the first value always passes the check in 20106.
     */
    private int uploadProgress = -1;


    /**
     * Reads storageInfo set in 20107, so it can only run after the key has arrived. The cover goes
     * beside the video under /auth/, with progress reporting off.
     */
    private void uploadCoverImage() {
        imageUploadPath = storageInfo.getPath() + "/auth/" + imageName;
        uploader = new OssUploader(mainHandler, getActivity(), storageInfo, 2);
        uploader.setReportProgress(false);
        uploader.setUploadType(2);
        LogUtils.log("upload_img", coverPath);
        uploader.upload(coverPath, imageUploadPath);

    }


    /**
     * 视频和封面地址提交到服务器
     */
    private void uploadVideoToServer() {
        LogUtils.log("upload", "uploadToServer");
        // Sends the cover path, the video path and the remote name. The server's JSON is handled
        // in 20103, and a failure in 20104.
        ApiClient.getInstance().uploadMedia("video", imageUploadPath, videoUploadPath, remoteVideoName, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.log("upload", "uploadToServer");
                mainHandler.obtainMessage(20103, json).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                LogUtils.log("upload", "提交失败");
                mainHandler.obtainMessage(20104, getString(R.string.request_net_err)).sendToTarget();
            }
        });
    }

    /**
     * Deletes only the cover of the latest upload. A null coverPath makes the File constructor
     * throw NullPointerException, which the catch absorbs.
     */
    private void deleteCoverFile() {
        try {
            File cover = new File(coverPath);
            if (cover.exists()) {
                cover.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter once over the shared mediaList. On every call it re-attaches the adapter
     * and its listeners, then toggles the empty view by list size.
     */
    private void refreshGrid() {
        if (mediaAdapter == null) {
            mediaAdapter = new MediaAdapter(getActivity(), mediaList, isOwnProfile, spanCount);
        }
        gridview.setAdapter(mediaAdapter);

        mediaAdapter.setOnItemLongClickListener(position -> {
            // Options open only for finished items; the placeholder has canBt false.
            if (mediaList.get(position).isCanBt()) {
                showMediaOptions(position, mediaList.get(position));
            }
        });
        mediaAdapter.setOnItemClickListener(position -> {
            if (mediaList.get(position).isCanBt() && (position < mediaList.size()) && (position >= 0)) {
                openVideoPlayer(mediaList.get(position).getUrl(), mediaList.get(position).getCover());
            }
        });

        if (mediaList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openVideoPlayer(String url, String cover) {
        Intent intent = new Intent(getActivity(), VideoViewPlayActivity.class);
        intent.putExtra("intend_data", url);
        intent.putExtra("thumbnail", cover);
        startActivity(intent);
    }

    /**
     * 点击单个条目时弹框：锁定/解锁、设为封面、删除
     */
    private void showMediaOptions(int position, MediaEntity media) {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(getActivity());
        sheetDialog.builder();
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(true);

        // A locked item offers only unlock. An unlocked item offers lock and set-as-cover unless
        // it is already the cover, and always offers delete.
        if (media.isLocked()) {
            sheetDialog.addSheetItem(getString(R.string.str_unlook), ActionSheetDialog.ItemColor.Blue, which -> toggleMediaLock(position, media.getUid(), 0));
        } else {
            if (!media.isSelected()) {
                sheetDialog.addSheetItem(getString(R.string.str_look), ActionSheetDialog.ItemColor.Blue, which -> toggleMediaLock(position, media.getUid(), 1));
                sheetDialog.addSheetItem(getString(R.string.set_to_cover), ActionSheetDialog.ItemColor.Blue, which -> applyMediaAction(position, media, ApiConstants.ACTION_SET_COVER));
            }
            sheetDialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.ItemColor.Blue, which -> applyMediaAction(position, media, ApiConstants.ACTION_DELETE));
        }

        sheetDialog.show();
    }

    /**
     * Stores the position and the operation before the request, so 10101 knows what to apply.
     * Result 0 posts 10101, and other results post 104.
     */
    private void applyMediaAction(int position, MediaEntity media, String operation) {
        selectedPosition = position;
        pendingAction = operation;
        DialogUtils.showLoading(getActivity(), true);

        ApiClient.getInstance().updateMedia(operation, String.valueOf(media.getUid()), new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.log("media", json);
                BaseResult mediaResult = JsonUtils.fromJson(json, BaseResult.class);
                if (mediaResult != null && mediaResult.getResult() == 0) {
                    mainHandler.obtainMessage(10101).sendToTarget();
                } else if (mediaResult != null) {
                    mainHandler.obtainMessage(104, mediaResult.getMessage()).sendToTarget();
                } else {
                    mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                LogUtils.log("media", "err");
                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
            }
        });
    }

    /**
     * showMediaOptions passes 1 for an unlocked item and 0 for a locked one. On result 0, message
     * 20102 flips the flag at the stored position.
     */
    private void toggleMediaLock(int position, int uid, int lockState) {
        DialogUtils.showLoading(getActivity(), true);
        selectedPosition = position;
        ApiClient.getInstance().lockMedia(String.valueOf(uid), String.valueOf(lockState), new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.log("aaa", "lock:" + json);
                BaseResult mediaResult = JsonUtils.fromJson(json, BaseResult.class);
                if (mediaResult != null && mediaResult.getResult() == 0) {
                    mainHandler.obtainMessage(20102).sendToTarget();
                } else if (mediaResult != null) {
                    mainHandler.obtainMessage(104, mediaResult.getMessage()).sendToTarget();
                } else {
                    mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                // A new upload is refused while index 0 is still a placeholder, so only one upload
                // runs at a time.
                if (mediaList != null && mediaList.size() != 0) {
                    if (mediaList.get(0).isCanBt()) {
                        onUploadClicked();
                    } else {
                        showToast(getString(R.string.uploading_please_wait));
                    }
                } else {
                    onUploadClicked();
                }

                break;

        }
    }


    /**
     * Must be called before initListeners, because refreshMediaList returns early while this is
     * null.
     */
    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and recordings are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1) {

            selectedMedia = MediaPickerActivity.getMediaItemSelected(data);
            //取第一个选中的视频并生成缩略图
            if ((selectedMedia != null) && (selectedMedia.size() > 0)) {
                // Takes the first picked video. The cover and remote names come from millisecond
                // timestamps, and a full-screen thumbnail of the source is saved to coverPath
                // before compression.
                localVideoPath = selectedMedia.get(0).getPathOrigin(getActivity());

                imageName = new Date().getTime() + ".png";

                coverPath = TimeUtils.getFilePath(imageName);

                String myUserid = SpUtils2.getInstance().getString("my_userid");
                remoteVideoName = new Date().getTime() + "_" + myUserid + ".mp4";
                // ThumbnailUtils may return null if the video cannot be decoded.
                Bitmap thumbnail = createVideoThumbnail(localVideoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                SpUtils.saveFile(coverPath, TimeUtils.bitmapToBytes(thumbnail));
            }
            //压缩视频
            compressVideo(getActivity(), localVideoPath, TimeUtils.videoDir + "/compress_" + photoManager.getStrVideoName());

        } else if (requestCode == 101) {
            // Request 101 treats the file named by photoManager in TimeUtils.videoDir as the
            // recorded video.
            String videoName = photoManager.getStrVideoName();
            localVideoPath = TimeUtils.videoDir + "/" + videoName;

            imageName = new Date().getTime() + ".png";

            LogUtils.log("缩略图1", imageName);
            coverPath = TimeUtils.getFilePath(imageName);
            LogUtils.log("缩略图2", coverPath);
            String myUserid = SpUtils2.getInstance().getString("my_userid");
            remoteVideoName = new Date().getTime() + "_" + myUserid + ".mp4";
            //获取视频缩略图
            Bitmap thumbnail = createVideoThumbnail(localVideoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            SpUtils.saveFile(coverPath, TimeUtils.bitmapToBytes(thumbnail));
            // The timestamp prefix keeps the compressed name apart from the source file in the
            // same folder.
            compressVideo(getActivity(), localVideoPath, TimeUtils.videoDir + "/compress_" + new Date().getTime() + videoName);
        }
    }

    /**
     * 获得视频缩略图
     */
    private Bitmap createVideoThumbnail(String videoPath, int kind) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }


    /**
     * 压缩视频
     */
    private void compressVideo(Context context, String source, String target) {

        addPendingVideo();
        VideoCompress.a(MyApplication.getInstance());
        // Compresses source into target. Success swaps localVideoPath to the compressed file and
        // asks for a storage key through 20105. Failure posts 20104.
        VideoCompress.a(source, target, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                LogUtils.log("压缩进度", "开始压缩");

            }

            @Override
            public void onSuccess() {
                LogUtils.log("压缩进度", "压缩成功");
                localVideoPath = target;
                mainHandler.obtainMessage(20105).sendToTarget();
            }

            @Override
            public void onFail() {
                LogUtils.log("压缩进度", "开始失败");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                mainHandler.obtainMessage(20104).sendToTarget();
            }

            @Override
            public void onProgress(float percent) {
                LogUtils.log("压缩进度", percent + "");
                // Compression fills 0–50, and only multiples of 5 are posted. For example, percent
                // 37 gives 18 and is skipped, while 40 gives 20 and is sent.
                int progress = (int) (percent * 0.5f);
                if (progress % 5 == 0) {
                    mainHandler.obtainMessage(20106, progress).sendToTarget();
                }
            }
        });
    }


    /**
     * The placeholder's cover is the local thumbnail. canBt false blocks taps, long presses and
     * new uploads until the server answers.
     */
    private void addPendingVideo() {
        emptyLayout.setVisibility(View.GONE);

        pendingEntity = new MediaEntity();
        pendingEntity.setCanBt(false);
        LogUtils.log("video:" + coverPath);
        pendingEntity.setCover(coverPath);
        pendingEntity.setType("video");

        addMediaEntity(pendingEntity);
    }

    private void addMediaEntity(MediaEntity entity) {
        // Newest first. Other code relies on index 0 being the pending upload. refreshGrid also
        // creates and attaches the adapter for a grid that had none.
        mediaList.add(0, entity);
        refreshGrid();
        mediaAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        // Stops LiveKit events from reaching this handler and removes the latest local cover file.
        super.onDestroy();
        LiveKit.removeEventHandler(mainHandler);
        deleteCoverFile();
    }
}
