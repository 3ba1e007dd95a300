/*
 * Opens a web page from the "intend_data" extra after appending the signed-in broadcaster's uid,
 * encoded nickname and auth token as query parameters, and loads it with the API key and locale
 * headers. A JavaScript bridge named "app" lets the page close the activity or start an in-app
 * jump through AppJump. The chrome client routes the page's file pickers through
 * startActivityForResult with request code 5174. While the handler is registered with LiveKit, a
 * MESSAGE_GAME event opens RechargeSuccesActivity; messages 101 and 104 show a toast, and all
 * three close the page. closePage destroys the view, releases any AppJump and finishes.
 */
package com.weltatra.yizhiliao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.AppJump;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.HashMap;
import java.util.Map;

public class ConverWebActivity extends BaseActivity {
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Holds the latest jump started by linkTo so closePage can release it.
     */
    private AppJump appJump;


    @Override
    protected void setupWindow() {
    }

    /**
     * 从页面中返回时调用
     */
    private void closePage() {
        if (webview != null) {
            webview.destroy();
        }
        if (appJump != null) {
            appJump.release();
        }
        finish();
    }

    @Override
    protected void releaseResources() {
        // Unregisters the handler added in initViews so LiveKit stops sending messages to this
        // screen.
        LiveKit.removeEventHandler(mainHandler);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        setupStatusBar();
        String url = getIntent().getStringExtra("intend_data");
        if (!url.contains("?")) {
            url += "?uid=" + MyApplication.getBroadcaster().getUid();
        } else {
            url += "&uid=" + MyApplication.getBroadcaster().getUid();
        }

        // Only the nickname is encoded, so spaces or "&" in a name cannot split the query; uid and
        // auth are appended unchanged.
        url = url + "&userName=" + Uri.encode(MyApplication.getBroadcaster().getNickname());
        url = url + "&auth=" + MyApplication.getBroadcaster().getAuth();
        // Placeholder title until onPageFinished replaces it with the page's own title.
        topBarTitleTv.setText("Loding……");
        topBarBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        String apikey = SpUtils2.getInstance().getString("apikey");
        headers = new HashMap<>();
        headers.put("appkey", apikey);
        headers.put("user-language", MyApplication.getInstance().getLocaleCode());
        webview.getSettings().setUserAgentString(AppInfo.getInstance().getUserAgent());
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBlockNetworkImage(false);
        // Registered before loadUrl, so the first page's script can already call app.goBack and
        // app.linkTo.
        webview.addJavascriptInterface(new LinkJsBridge(), "app");
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //设置支持缩放
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        //隐藏缩放工具
        webview.getSettings().setDisplayZoomControls(false);
        //不使用缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The loading dialog stays up until onPageFinished dismisses it.
        DialogUtils.showLoading(this);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.log("url监听:", url);
                DialogUtils.dismissLoading();
                topBarTitleTv.setText(view.getTitle());
                getIntent().getStringExtra("Object_data");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log("payp支付1:", url);
                //WhatsApp 链接交给外部应用打开
                if (url.contains("//wa.me/")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                try {
                    boolean isIntercept;
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        isIntercept = false;
                    } else {
                        isIntercept = true;
                        //非 http 链接交给外部应用处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                    return isIntercept;

                } catch (Exception e) {
                    return true;
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only one chooser can be pending, so an older callback gets null first and the
                // page is not left waiting on it.
                if (fileCallbackArray != null) {
                    fileCallbackArray.onReceiveValue(null);
                    fileCallbackArray = null;
                }
                fileCallbackArray = filePathCallback;
                Intent intent;
                intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 5174);
                } catch (ActivityNotFoundException e) {
                    fileCallbackArray = null;
                    return false;
                }
                return true;
            }
        });
        webview.loadUrl(url, headers);
    }

    @Override
    protected void initViews() {
        // From here until releaseResources, LiveKit events arrive as messages to handleMessage.
        LiveKit.addEventHandler(mainHandler);
    }

    /**
     * Refreshes the broadcaster stored in MyApplication and reports through the handler. It posts
     * 101 when the result is 0 and data is present; otherwise it posts 104 carrying the
     * network-error text. Both messages end in closePage.
     */
    private void loadBroadcasterInfo() {
        ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                BroadcasterInfoResult data = JsonUtils.fromJson(result, BroadcasterInfoResult.class);
                if (data != null) {
                    if (data.getResult() == 0 && data.getData() != null) {
                        MyApplication.setBroadcaster(data.getData());
                        mainHandler.obtainMessage(101, result).sendToTarget();
                    } else {
                        mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                    }
                } else {
                    mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> code) {
                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
            }
        });


    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LiveKit.MESSAGE_GAME:
                startActivityWithData(RechargeSuccesActivity.class, "");
                closePage();
                break;
            case 101:
                showToast(getString(R.string.commit_succ));
                closePage();
                break;
            case 104:
                // msg.obj is the error string that loadBroadcasterInfo put into the message.
                showToast((String)msg.obj);
                closePage();
                break;
            case 501:
                loadBroadcasterInfo();
                break;
        }
    }

    public static class ActivityJsBridge {
        private Activity activity;

        public ActivityJsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void goBack() {
            //JavascriptInterface 方法不在主线程中运行
            if (activity != null) {
                activity.finish();
            }
        }
    }

    // One bridge under "app" carries both goBack and linkTo.
    private class LinkJsBridge extends ActivityJsBridge {
        LinkJsBridge() {
            super(ConverWebActivity.this);
        }

        @android.webkit.JavascriptInterface
        public void linkTo(final String linkJson) {
            // Each call replaces appJump, so closePage releases only the most recent jump; the
            // JSON from the page is passed on unchanged.
            appJump = new AppJump(ConverWebActivity.this, linkJson, "");
            appJump.jumpEvent();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity;
    }

    private ValueCallback<Uri> fileCallback;
    /**
     * Holds the pending chooser callback between onShowFileChooser and onActivityResult; it is
     * null when nothing is waiting.
     */
    private ValueCallback<Uri[]> fileCallbackArray;
    private Map<String, String> headers;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 5173) {
            if (fileCallback == null) {
                return;
            }
            Uri data = null;
            if (intent != null && resultCode == RESULT_OK) {
                data = intent.getData();
            }
            fileCallback.onReceiveValue(data);
            fileCallback = null;
        } else if (requestCode == 5174) {
            if (fileCallbackArray == null) {
                return;
            }
            // parseResult turns the picker result into a Uri array, or null when the picker was
            // cancelled. Clearing the field afterwards makes any later result with this code be
            // ignored.
            fileCallbackArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            fileCallbackArray = null;
        }
    }
}
