/*
 * Wraps Glide image loading for views, with one method per display style: rounded, plain,
 * thumbnail-first, screen-limited, circular, or from a content URI. Most loaders share the same
 * options: every variant is kept in the disk cache, the memory cache is skipped and there is no
 * animation. Most also pass the address through ApiConstants.getFullUrl, but loadPlainImage,
 * loadUriImage and loadGif do not. findMediaUri turns a local file path into a media-store URI for
 * loadLocalOrRemoteImage.
 */
package com.weltatra.yizhiliao.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chat.haya.R;
import com.weltatra.yizhiliao.base.MyApplication;

import java.io.File;
import java.math.BigDecimal;

public class GlideUtils {

    /**
     * Loads through a RoundTransformation of the given radius and shows defaultRes both while
     * loading and on error. Unlike the three-argument overload, it does not skip an empty url.
     */
    public static void loadImage(String url, int radius, ImageView imageView, int defaultRes) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true).dontAnimate()
                .placeholder(defaultRes).error(defaultRes)
                .transform(new RoundTransformation(MyApplication.getInstance().getApplicationContext(), radius));
        Glide.with(MyApplication.getInstance().getApplicationContext()).load(ApiConstants.getFullUrl(url))
                .apply(options).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, int defaultRes) {
        // An empty or null url returns without touching the view, so whatever the view showed
        // before stays.
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true).dontAnimate().placeholder(defaultRes).error(defaultRes);
            Glide.with(MyApplication.getInstance().getApplicationContext())
                    .load(ApiConstants.getFullUrl(url)).apply(options).into(imageView);
        }
    }

    /**
     * Unlike loadImage, url goes to Glide unchanged, so it must already be a complete
     * address.
     */
    public static void loadPlainImage(String url, ImageView imageView, int defaultRes) {
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true).dontAnimate().placeholder(defaultRes).error(defaultRes);
            Glide.with(MyApplication.getInstance().getApplicationContext())
                    .load(url).apply(options).into(imageView);
        }
    }

    public static void loadThumbnailImage(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true).dontAnimate();
        // Builds two requests for the same address: the inner one serves as the thumbnail of the
        // outer one, and only the outer one gets the shared options.
        RequestBuilder<Drawable> innerRequest = Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(ApiConstants.getFullUrl(url));
        RequestBuilder<Drawable> request = Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(ApiConstants.getFullUrl(url));
        request.thumbnail(innerRequest);
        request.apply(options).into(imageView);
    }

    public static void loadScreenSizedImage(String url, ImageView imageView) {
        // Limit the decoded size to 80% of the screen
        BigDecimal widthDecimal = BigDecimalUtils.multiply(String.valueOf(AppInfo.getInstance().screenWidth), "0.8");
        BigDecimal heightDecimal = BigDecimalUtils.multiply(String.valueOf(AppInfo.getInstance().screenHeight), "0.8");
        // intValue drops the fraction. A screen width of 1080 gives 864, and 1081 gives 864.8,
        // which is kept as 864.
        int width = widthDecimal.intValue();
        int height = heightDecimal.intValue();
        // The size is worked out before the empty check, so an empty url still reads the screen
        // size but loads nothing.
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true).dontAnimate();
            Glide.with(MyApplication.getInstance()).load(ApiConstants.getFullUrl(url))
                    .apply(options).override(width, height).into(imageView);
        }
    }

    public static Uri findMediaUri(Context context, String path) {
        Uri uri;
        // Looks for an existing media-store image row whose _data column equals the path; only the
        // row's _id is read.
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
        if (query != null && query.moveToFirst()) {
            // A match yields a content URI with the row id appended, so id 42 gives a URI ending
            // in images/media/42.
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + query.getInt(query.getColumnIndex("_id")));
        } else if (new File(path).exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            uri = null;
        }
        // The cursor is closed on every branch, including the one that found no row.
        if (query != null) {
            query.close();
        }
        return uri;
    }

    public static void loadCircleImage(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).dontAnimate();
        // The request applies a circle crop and shows point_org both while loading and on failure.
        RequestOptions transformOptions = RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.point_org).placeholder(R.mipmap.point_org);
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(ApiConstants.getFullUrl(url)).apply(transformOptions).into(imageView);
    }

    public static void loadLocalOrRemoteImage(String url, ImageView imageView) {
        // On Android 10+ local file paths are loaded through the media store
        if (Build.VERSION.SDK_INT < 29 || !url.startsWith("/")) {
            if (!TextUtils.isEmpty(url)) {
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).dontAnimate();
                Glide.with(MyApplication.getInstance()).load(ApiConstants.getFullUrl(url)).apply(options).into(imageView);
            }
            return;
        }
        // The path is resolved through findMediaUri, which may insert a media-store row for it.
        loadUriImage(findMediaUri(imageView.getContext(), url), imageView);
    }

    public static void loadUriImage(Uri uri, ImageView imageView) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).dontAnimate();
        Glide.with(MyApplication.getInstance()).load(uri).apply(options).into(imageView);
    }

    public static void loadGif(int resId, ImageView imageView) {
        Glide.with(MyApplication.getInstance()).load(resId).into(imageView);
    }

    /**
     * Same as loadRadiusImage with a fixed radius of 10.
     */
    public static void loadImage(String url, ImageView imageView) {
        loadRadiusImage(url, imageView, 10);
    }

    public static void loadRadiusImage(String url, ImageView imageView, int radius) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).dontAnimate()
                .transform(new RadiusTransformation(MyApplication.getInstance().getApplicationContext(), radius));
        Glide.with(MyApplication.getInstance().getApplicationContext()).load(ApiConstants.getFullUrl(url)).apply(options).into(imageView);
    }
}
