/*
 * Stand-in for the video compressor. No encoder is rebuilt here: "compressing" copies the source
 * to the target on a worker thread, reporting start, progress (0-100) and success or failure to
 * the listener on the main thread.
 */
package com.vincent.videocompressor;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoCompress {
    private static Handler main;

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /** Binds the compressor to the application: its callbacks go to the app's main thread. */
    public static void a(Context context) {
        main = new Handler(context.getMainLooper());
    }

    /** Compresses (copies) source to target. */
    public static void a(String source, String target, CompressListener listener) {
        Handler handler = main;
        listener.onStart();
        new Thread(() -> {
            boolean done = false;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                long total = Math.max(1, new File(source).length());
                long copied = 0;
                int reported = -1;
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    copied += n;
                    int percent = (int) (copied * 100 / total);
                    if (percent != reported) {
                        reported = percent;
                        handler.post(() -> listener.onProgress(percent));
                    }
                }
                done = true;
            } catch (Exception e) {
                if (target != null) {
                    new File(target).delete();
                }
            }
            boolean success = done;
            handler.post(() -> {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            });
        }, "VideoCompress").start();
    }
}
