/*
 * Shows the user agreement in a WebView. initViews sets the title and makes the back image finish
 * the screen. It also turns off caching, enables JavaScript and loads the agreement URL that
 * ApiConstants builds for the app's locale code.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.ApiConstants;

public class AgreementWebActy extends BaseActivity {

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initViews() {
        topBarTitleTv.setText(getResources().getString(R.string.agreement));
        topBarBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The WebView is resumed before its settings change and the page loads.
        webview.onResume();
        //设置缓存模式
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启JavaScript
        webview.getSettings().setJavaScriptEnabled(true);

        String url = ApiConstants.getAgreementUrl(MyApplication.getInstance().getLocaleCode());
        webview.loadUrl(url);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only after the base class's onDestroy has run.
        webview = null;
    }
}
