package com.weltatra.yizhiliao.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.utils.ApiConstants;

/** The games page, a web page of the server shown in a WebView; back closes it. */
public class GameWebView1Activity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        webView.loadUrl(ApiConstants.getBaseUrl() + "page/game");
    }

    @Override
    protected void releaseResources() {
        webView.destroy();
    }
}
