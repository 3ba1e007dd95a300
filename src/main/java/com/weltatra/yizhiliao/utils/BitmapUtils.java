package com.weltatra.yizhiliao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reading and writing image files.
 */
public class BitmapUtils {
    /** The image at path, or null when it cannot be read. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Saves the bitmap as PNG at path, scaled down so its longer side is at most maxSize pixels.
     * False when there is no bitmap or the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int maxSize) throws IOException {
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap out = scale < 1f ? Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true) : bitmap;
        try (FileOutputStream stream = new FileOutputStream(path)) {
            return out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
