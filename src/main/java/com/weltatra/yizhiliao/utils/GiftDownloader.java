/*
 * Gets the text of a gift file, using a local copy in TimeUtils.downloadDir when one exists and
 * downloading it with OkHttp otherwise. downloadGift chooses the path. A finished download calls
 * downloadGift again, so both paths end in CacheReaderThread, which reads the file on its own
 * thread, stores the text in cachedContent and passes it to the callback. An empty address, a
 * failed request or an empty file produces no callback.
 */
package com.weltatra.yizhiliao.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GiftDownloader {
    /**
     * Text of the most recent gift read. It is reset to null whenever a CacheReaderThread is
     * created and set only after a non-empty read, so it stays null while a read is pending.
     */
    public static String cachedContent;

    private void redownload(String url, DownloadCallback downloadCallback) {
        downloadFile(url, downloadCallback);
    }

    /**
     * Starts the reader and returns at once; the callback fires later on the reader thread, not on
     * the caller's.
     */
    private static void readCachedFile(String fileName, DownloadCallback downloadCallback) {
        LogUtils.log("gift3||" + fileName);
        new CacheReaderThread(TimeUtils.downloadDir + "/" + fileName, downloadCallback).start();
    }

    public static void downloadGift(String url, DownloadCallback downloadCallback) {
        LogUtils.log("gift3" + url);
        if (!TextUtils.isEmpty(url)) {
            // The cache name is everything after the last slash, so an address ending in
            // /gifts/rose.svga maps to rose.svga. Two addresses with the same last segment share
            // one file, and a query string stays part of the name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            if (new File(TimeUtils.downloadDir, fileName).exists()) {
                readCachedFile(fileName, downloadCallback);
            } else {
                new GiftDownloader().redownload(url, downloadCallback);
            }
        }
    }

    public void downloadFile(String url, DownloadCallback downloadCallback) {
        LogUtils.log("gifturl", url);
        // Only values beginning with http are fetched; any other value returns with no request and
        // no callback.
        if (url.startsWith("http")) {
            final String fileName = url.substring(url.lastIndexOf("/") + 1);
            final File file = new File(TimeUtils.downloadDir, fileName);
            // enqueue runs the request on OkHttp's worker threads, so this method returns before
            // anything is written.
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    LogUtils.log("TAG", "download failed");
                    // Removes any partial file so that a later downloadGift does not treat it as a
                    // cached copy.
                    if (file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    byte[] buffer = new byte[4096];
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        inputStream = response.body().byteStream();
                        // An error answer (e.g. 404) is not a gift file: nothing is saved.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // Opening the stream creates the target file or truncates it, so bytes
                        // from an earlier attempt are overwritten.
                        outputStream = new FileOutputStream(file);
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                    } catch (Exception e) {
                        // A partly written file is removed for the same reason as in onFailure:
                        // its existence alone counts as a cache hit.
                        if (file.exists()) {
                            file.delete();
                        }
                        e.printStackTrace();
                    } finally {
                        try {
                            // Hand the saved file over to the cache reader
                            if (inputStream != null) {
                                // Passing the bare file name finds the new file and hands it to
                                // readCachedFile. After an error answer or a failed write there is
                                // no file, and the name lacks "http", so no callback follows.
                                GiftDownloader.downloadGift(fileName, downloadCallback);
                            }
                            inputStream.close();
                        } catch (IOException e) {
                            // ignored
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            });
            return;
        }
    }

    public interface DownloadCallback {
        void onResult(String content);
    }

    private static class CacheReaderThread extends Thread {
        private String filePath;
        private DownloadCallback callback;

        public CacheReaderThread(String filePath, DownloadCallback downloadCallback) {
            this.filePath = filePath;
            this.callback = downloadCallback;
            // Clearing here, on the caller's thread, keeps cachedContent null from the moment a
            // read is scheduled until that read finishes.
            GiftDownloader.cachedContent = null;
        }

        @Override
        public void run() {
            try {
                // Nothing is read and no callback runs unless external storage reports
                // MEDIA_MOUNTED.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    StringBuilder sb = new StringBuilder();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        FileInputStream fileInputStream = new FileInputStream(this.filePath);
                        byte[] buffer = new byte[1024];
                        // Each chunk of up to 1024 bytes is decoded with the platform default
                        // charset and appended. The loop stops at the first read that returns 0 or
                        // -1.
                        for (int read = fileInputStream.read(buffer); read > 0; read = fileInputStream.read(buffer)) {
                            sb.append(new String(buffer, 0, read));
                        }
                        fileInputStream.close();
                        if (sb.length() > 0) {
                            GiftDownloader.cachedContent = sb.toString();
                            LogUtils.log("gift999:==>" + GiftDownloader.cachedContent);
                            // The callback runs on this background thread, not on the main thread.
                            this.callback.onResult(sb.toString());
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
