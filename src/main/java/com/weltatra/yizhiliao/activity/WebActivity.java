package com.weltatra.yizhiliao.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;

/** A web pay page: loads the extra "url", titled with the package ("diamond"). */
public class WebActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.web_activity;
    }

    @Override
    protected void setupWindow() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.top_bar_titleTv)).setText(getIntent().getStringExtra("diamond"));
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {
    }
}
