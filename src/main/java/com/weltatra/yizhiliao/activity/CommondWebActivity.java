/*
 * Shows a web page whose address and optional title arrive as the intent extras "web_url" and
 * "web_title". The page loads in a WebView that sends the stored API key and the locale code as
 * request headers. initData builds the header map, configures the view and loads the page. Its
 * client lets http and https links load inside the view and hands any other scheme to an outside
 * activity. closePage destroys the WebView before finishing, and both the back key and the top-bar
 * back image lead there.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.HashMap;
import java.util.Map;

public class CommondWebActivity extends BaseActivity {
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.webview)
    WebView webview;
    private Map<String, String> headers;


    @Override
    protected void setupWindow() {
        // Applies the saved "language" preference before the layout is built, so the displayed
        // text and the "user-language" header follow the same choice.
        MyApplication.getInstance().changeLanguage(SpUtils2.getInstance().getInt("language"));
    }


    /**
     * 从页面中返回时调用
     */
    private void closePage() {
        // The field can be null once the view binding has been cleared, so destroy is guarded.
        if (webview != null) {
            webview.destroy();
        }
        finish();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }


    @Override
    protected void initData() {
        setupStatusBar();
        String title = getIntent().getStringExtra("web_title");
        if (!TextUtils.isEmpty(title)) {
            topBarTitleTv.setText(title);
        }
        topBarBackImg.setOnClickListener(v -> closePage());
        String apikey = SpUtils2.getInstance().getString("apikey");
        // Headers passed to loadUrl go with that one request; pages the client later lets load in
        // place are fetched by the WebView on its own.
        headers = new HashMap<>();
        headers.put("appkey", apikey);
        headers.put("user-language", MyApplication.getInstance().getLocaleCode());
        webview.getSettings().setUserAgentString(AppInfo.getInstance().getUserAgent());
        webview.onResume();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        ApiConstants.getBaseUrl();
        String data = getIntent().getStringExtra("web_url");
        LogUtils.log("about", data);
        // MIXED_CONTENT_NEVER_ALLOW exists from API 21, hence the version check; with it, an https
        // page cannot pull in http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview.loadUrl(data, headers);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log("codapay132:", url);
                boolean isIntercept;
                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        isIntercept = false;
                    } else {
                        isIntercept = true;
                        //非 http 链接交给外部应用处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    isIntercept = true;
                }
                return isIntercept;
            }
        });
    }

    @Override
    protected void initViews() {
        setupStatusBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity;
    }

}
