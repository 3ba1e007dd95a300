package com.weltatra.yizhiliao.upload;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltatra.yizhiliao.entity.AliyunKey;
import com.weltatra.yizhiliao.utils.ApiConstants;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads a local file to the server's file storage ("POST upload?path=remote", the body is the
 * file), which serves it back under files/remote. Reports to the handler: 1 with the percentage sent
 * in arg1 (when setReportProgress(true)), then 1200 with the upload type in arg1 and the server's
 * path of the file ("files/remote") in obj, or 40001 with the type in arg1 when the upload failed.
 * The storage grant's folder is already part of remote, so the key needs no more here.
 */
public class OssUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler handler;
    private int type;
    private boolean reportProgress;

    public OssUploader(Handler handler, Activity activity, AliyunKey key, int type) {
        this.handler = handler;
        this.type = type;
    }

    public void setReportProgress(boolean reportProgress) {
        this.reportProgress = reportProgress;
    }

    public void setUploadType(int type) {
        this.type = type;
    }

    public void upload(String local, String remote) {
        File file = new File(local);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = Math.max(1, file.length());
                long sent = 0;
                int reported = -1;
                try (Source source = Okio.source(file)) {
                    for (long n; (n = source.read(sink.buffer(), 64 * 1024)) != -1; ) {
                        sink.flush();
                        sent += n;
                        int percent = (int) (sent * 100 / total);
                        if (reportProgress && percent != reported) {
                            reported = percent;
                            handler.obtainMessage(1, percent, 0).sendToTarget();
                        }
                    }
                }
            }
        };
        HttpUrl url = HttpUrl.get(ApiConstants.getBaseUrl() + ApiConstants.UPLOAD).newBuilder()
                .addQueryParameter("path", remote).build();
        CLIENT.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(40001, type, 0).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody reply = response.body()) {
                    JsonObject json = JsonParser.parseString(reply.string()).getAsJsonObject();
                    if (response.isSuccessful() && json.get("result").getAsInt() == 0) {
                        String path = json.getAsJsonObject("data").get("path").getAsString();
                        handler.obtainMessage(1200, type, 0, path).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(40001, type, 0).sendToTarget();
            }
        });
    }
}
