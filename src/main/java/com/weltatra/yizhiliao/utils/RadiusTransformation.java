/*
 * Converts the dp radius to pixels once and rounds the bitmap's corners with Glide's helper. The
 * cache key, equals and hashCode all combine the class name with the pixel radius, so Glide treats
 * instances with the same radius as one transformation, while subclasses get cache entries of
 * their own.
 */
package com.weltatra.yizhiliao.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image's corners with a radius given in dp.
 */
public class RadiusTransformation extends BitmapTransformation {
    /**
     * In pixels; protected so that RoundTransformation reuses it.
     */
    protected final int radius;

    public RadiusTransformation(Context context, int radiusDp) {
        radius = DensityUtils.dp2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key must change whenever the output would; otherwise Glide could serve a cached
        // bitmap that has another radius.
        messageDigest.update((getClass().getName() + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((RadiusTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + radius;
    }
}
