/*
 * Lets the user replace the avatar with a camera shot or a gallery image, then crops it, uploads
 * it and registers it with the server. TakePhotosManager starts the camera and gallery requests
 * and also receives mainHandler. onActivityResult sends both kinds of image to the crop step, and
 * on a crop result it shows the image and starts the upload. Message 400 commits the uploaded path
 * through commitAvatar, and a result of 0 stores that path and finishes with it. Both back paths
 * go through finishWithAvatar, so a committed path is returned however the screen closes.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.TakePhotosManager;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.web.callback.HttpCallback;

import java.io.File;
import java.util.Map;

//头像上传
public class AvatarActivity extends BaseActivity {

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.toptopLayout)
    LinearLayout toptopLayout;
    @BindView(R.id.avatarImg)
    ImageView avatarImg;
    @BindView(R.id.cameraLayout)
    LinearLayout cameraLayout;
    @BindView(R.id.galleryLayout)
    LinearLayout galleryLayout;

    /**
     * initData sets both sides to the screen width, which gives a square preview.
     */
    private int avatarWidth;
    private int avatarHeight;
    /**
     * Current avatar URL from the caller. It is loaded only when non-empty, with the default
     * avatar as placeholder.
     */
    String avatarUrl;

    private TakePhotosManager takePhotosManager;
    /**
     * Stays unset until the server accepts a commit. finishWithAvatar returns a result only when
     * it is set.
     */
    private String resultAvatarPath;

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initViews() {
       setupStatusBar();
    }

    @Override
    protected void initData() {
        // The layout params object is changed in place so the image takes the screen width on both
        // sides.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) avatarImg.getLayoutParams();
        avatarWidth = AppInfo.getInstance().screenWidth;
        avatarHeight = AppInfo.getInstance().screenWidth;
        topBarTitleTv.setTextColor(getResources().getColor(R.color.black));
        lp.height = avatarHeight;
        lp.width = avatarWidth;

        avatarUrl = getIntent().getStringExtra("intend_data");
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideUtils.loadImage(avatarUrl, avatarImg, R.mipmap.default_avatar);
        }
        // The manager receives the handler and a fixed image name, avatar.png.
        takePhotosManager = new TakePhotosManager(this, mainHandler);
        takePhotosManager.initImageName("avatar.png");
    }

    @OnClick({R.id.cameraLayout, R.id.galleryLayout, R.id.top_bar_backImg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cameraLayout:
                takePhotosManager.takePhotoEvent(null);
                break;
            case R.id.galleryLayout:
                takePhotosManager.openGalleryEvent(null);
                break;
            case R.id.top_bar_backImg:
                // Back goes through finishWithAvatar so a new avatar path, if one exists, is returned
                // to the caller.
                finishWithAvatar();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Request 100 crops the file at
        // imagePath/imageName, 200 crops the returned Uri, and 301 carries the cropped file path
        // in the crop_image extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String imageName = takePhotosManager.getImageName();
                String storagePath = takePhotosManager.getImagePath();
                takePhotosManager.startImageZoom(storagePath + "/" + imageName);
            } else if (requestCode == 301) {
                String imgPath = data.getStringExtra("crop_image");
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                avatarImg.setImageBitmap(bitmap);
                // The cropped file's upload starts here. The loading dialog stays up until case
                // 101, 104 or 40001 dismisses it.
                takePhotosManager.getClipImageUpload(imgPath);
                DialogUtils.showLoading(this, false);
                String imageName = takePhotosManager.getImageName();
                String storagePath = takePhotosManager.getImagePath();
                // Once the cropped copy has been handed to the upload, the uncropped file at
                // imagePath/imageName is deleted.
                File file = new File(storagePath, imageName);
                if (file.exists()) {
                    file.delete();
                }
            } else if (requestCode == 200) {
                Uri uri = data.getData();
                takePhotosManager.startImageZoom(uri);
            }
        }

    }

    @Override
    public void onBackPressed() {
        finishWithAvatar();
    }

    private void finishWithAvatar() {
        // Without a committed path the screen just finishes, leaving Android's default cancelled
        // result.
        if (!TextUtils.isEmpty(resultAvatarPath)) {
            Intent intent = new Intent();
            intent.putExtra("intend_data", resultAvatarPath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
    }

    private void commitAvatar() {
        ApiClient.getInstance().commitAvatar(takePhotosManager.getAliyunPath(), new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                // The failure text travels in msg.obj because case 104 shows msg.obj as its toast.
                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();

            }

            @Override
            public void onSuccess(String bodyString) {
                mainHandler.obtainMessage(101, bodyString).sendToTarget();
            }
        });
    }

    /**
     * The current avatar URL travels in the same intend_data extra that finishWithAvatar uses for the
     * result.
     */
    public static void startForResult(Fragment fragment, String avatarUrl, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AvatarActivity.class);
        intent.putExtra("intend_data", avatarUrl);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 104:  //请求失败
                DialogUtils.dismissLoading();
                String toast = (String) msg.obj;
                showShortToast(toast);
                break;
            case 101:  //提交头像结果
                DialogUtils.dismissLoading();
                LogUtils.log("abc", (String) msg.obj);
                BaseResult baseResult = JsonUtils.fromJson((String) msg.obj, BaseResult.class);
                if (baseResult != null) {
                    // Result 35 shows the under-review tip and keeps the screen open. Codes other
                    // than 35 and 0 show the server's message, and an unparsable body shows the
                    // network error.
                    if (baseResult.getResult() == 35) {
                        DialogUtils.showTip(AvatarActivity.this, R.string.under_review_tips);
                    } else if (baseResult.getResult() == 0) {
                        // The committed path goes back to the caller.
                        resultAvatarPath = takePhotosManager.getAliyunPath();
                        finishWithAvatar();
                    } else {
                        showShortToast(baseResult.getMessage());
                    }
                } else {
                    showShortToast(getString(R.string.request_net_err));
                }
                break;
            case 400:  //提交头像地址
                // The uploaded path from getAliyunPath is sent to the server, and the reply comes
                // back as 101 or 104.
                commitAvatar();
                break;
            case 40001:  //上传失败
                DialogUtils.dismissLoading();
                // An upload failure only dismisses loading and shows a fixed toast.
                // resultAvatarPath is left unchanged.
                showShortToast("Upload failed");
                break;

        }
    }
}
