package com.weltatra.yizhiliao.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.weltatra.yizhiliao.upload.OssUploader;
import com.weltatra.yizhiliao.utils.BitmapUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos and videos for a screen: camera shot (result 100, written to getImagePath()/getImageName()),
 * gallery pick (200, the picture's Uri), video recording (101, written to TimeUtils.videoDir/
 * getStrVideoName()) and square crop (301, the cropped file's path in the extra "crop_image"). The
 * results come to onActivityResult of the fragment passed, else of the activity. getClipImageUpload
 * uploads an image file to the server and posts to the handler 1 (progress in arg1), then 400 (done)
 * or 40001 (failed), each with the Bundle "picpath" (the local file) and "aliyunpath" (its path on
 * the server, also getAliyunPath()).
 */
public class TakePhotosManager {
    private final Activity activity;
    private final Handler handler;
    private String imageName = "image.png";
    private String videoName = System.currentTimeMillis() + ".mp4";
    private String aliyunPath;

    public TakePhotosManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void initImageName(String name) {
        imageName = name;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return TimeUtils.imageDir;
    }

    public String getStrVideoName() {
        return videoName;
    }

    public String getAliyunPath() {
        return aliyunPath;
    }

    public void takePhotoEvent(Fragment fragment) {
        start(fragment, capture(MediaStore.ACTION_IMAGE_CAPTURE, new File(getImagePath(), imageName)), 100);
    }

    public void openGalleryEvent(Fragment fragment) {
        start(fragment, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200);
    }

    public void takeVideoEvent(Fragment fragment) {
        videoName = System.currentTimeMillis() + ".mp4";
        start(fragment, capture(MediaStore.ACTION_VIDEO_CAPTURE, new File(TimeUtils.videoDir, videoName)), 101);
    }

    public void startImageZoom(String path) {
        startImageZoom(Uri.fromFile(new File(path)));
    }

    public void startImageZoom(Uri uri) {
        activity.startActivityForResult(new Intent(activity, CropActivity.class).setData(uri), 301);
    }

    /** A picked picture as a file: a file Uri's path, else its content copied to getImagePath()/getImageName(). */
    public String getFilePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getImagePath(), imageName);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    /** Uploads the image file to images/<own uid>/<time>_<file name> on the server. */
    public void getClipImageUpload(String path) {
        String remote = "images/" + SpUtils2.getInstance().getUid() + "/" + System.currentTimeMillis()
                + "_" + new File(path).getName();
        Handler relay = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1200) {
                aliyunPath = (String) msg.obj;
            }
            Message out = handler.obtainMessage(msg.what == 1200 ? 400 : msg.what, msg.arg1, 0);
            Bundle data = new Bundle();
            data.putString("picpath", path);
            data.putString("aliyunpath", aliyunPath);
            out.setData(data);
            out.sendToTarget();
            return true;
        });
        OssUploader uploader = new OssUploader(relay, activity, null, 0);
        uploader.setReportProgress(true);
        uploader.upload(path, remote);
    }

    /** The camera or recorder app writes the file through the app's FileProvider ("files" = the files dir, res/xml/file_paths). */
    private Intent capture(String action, File file) {
        file.getParentFile().mkdirs();
        Uri uri = new Uri.Builder().scheme("content").authority(activity.getPackageName() + ".fileprovider")
                .path("files/" + activity.getFilesDir().toURI().relativize(file.toURI()).getPath()).build();
        return new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private void start(Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The crop step of startImageZoom: cuts the picture's centred square, saves it (at most 640 px
     * a side) in the image folder and returns its path as "crop_image".
     */
    public static class CropActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                int side = Math.min(picture.getWidth(), picture.getHeight());
                Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                        (picture.getHeight() - side) / 2, side, side);
                String path = TimeUtils.getFilePath("crop_" + System.currentTimeMillis() + ".png");
                if (BitmapUtils.saveBitmap(square, path, 640)) {
                    setResult(RESULT_OK, new Intent().putExtra("crop_image", path));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }
}
