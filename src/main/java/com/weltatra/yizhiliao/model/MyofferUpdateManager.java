/*
 * Fetches the server config and, when it names a version other than the installed version name,
 * shows a dialog whose update button opens the app's store page. Each checkUpdate call makes its
 * own request and may show its own dialog. With forced set, the dialog has no later button and the
 * back key or an outside touch cannot dismiss it.
 */
package com.weltatra.yizhiliao.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.ConfigResult;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.JsonUtils;

/**
 * App update check: when the version the server's config offers differs from the installed one,
 * asks the user to update in the store. A forced update cannot be put off.
 */
public class MyofferUpdateManager {
    private final Activity activity;
    private final boolean forced;

    public MyofferUpdateManager(Activity activity, boolean forced) {
        this.activity = activity;
        this.forced = forced;
    }

    public void checkUpdate() {
        ApiClient.getInstance().getConfig(new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                ConfigResult result = JsonUtils.fromJson(body, ConfigResult.class);
                // A reply that fails to parse, reports a nonzero result or lacks the config is
                // ignored silently, so no dialog appears.
                if (result == null || result.getResult() != 0 || result.getData() == null || result.getData().getConfig() == null) {
                    return;
                }
                String latest = result.getData().getConfig().getVersionName();
                // Any difference between the two strings prompts the user; isFinishing is checked
                // because the reply can arrive after the activity has started closing.
                if (TextUtils.isEmpty(latest) || latest.equals(AppInfo.getInstance().getVersionName()) || activity.isFinishing()) {
                    return;
                }
                // The market: URI is opened by the store app; if no app on the device handles it,
                // startActivity throws ActivityNotFoundException.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.new_version)
                        .setMessage(activity.getString(R.string.new_version_desc, latest))
                        .setCancelable(!forced)
                        .setPositiveButton(R.string.update, (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()))));
                if (!forced) {
                    builder.setNegativeButton(R.string.later, null);
                }
                builder.show();
            }
        });
    }
}
