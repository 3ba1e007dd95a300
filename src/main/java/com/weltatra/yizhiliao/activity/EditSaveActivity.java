/*
 * Edits one profile text field, chosen by the int in the "intend_data" extra: 1 is the nickname, 2
 * the intro and 30 the domain. The starting text comes from "intent_message". Saving posts a
 * one-key JSON object with the trimmed text to the update-info URL. The HTTP callback only posts
 * message 101 (success) or 104 (error text) to mainHandler, and handleMessage does the UI work. On
 * success the current Broadcaster is updated and the trimmed text is returned as RESULT_OK.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.DataResult;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSaveActivity extends BaseActivity {


    /**
     * Any value other than 1, 2 or 30 (the default is 0) leaves the title, hint and starting text
     * unset, and saving then posts an empty JSON object.
     */
    private int editType;

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_rightTv)
    TextView topBarRightTv;

    @BindView(R.id.contentEdit)
    EditText contentEdit;
    @BindView(R.id.saveTv)
    TextView saveTv;
    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;

    private String initialText;

    /**
     * For example, type 2 with the text "  hello " yields {"intro":"hello"}.
     */
    private String buildUpdateJson() {
        JSONObject object = new JSONObject();

        try {
            if (editType == 1) {
                object.put("nickname", contentEdit.getText().toString().trim());
            } else if (editType == 2) {
                object.put("intro", contentEdit.getText().toString().trim());
            } else if (editType == 30) {
                object.put("domain", contentEdit.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Length limits: 10 for type 1, 200 for type 2 (set in initViews) and 20 for type 30. For type 1
     * the filter is set before the text, so a longer starting text is cut to 10.
     */
    private void setupEditor() {
        switch (editType) {
            case 1:
                topBarTitleTv.setText(R.string.edit_name);
                contentEdit.setHint(R.string.edit_name_hidden);
                contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                contentEdit.setText(initialText);
                break;
            case 2:
                topBarTitleTv.setText(R.string.edit_info);
                contentEdit.setHint(R.string.edit_info_hidden);
                contentEdit.setText(initialText);
                break;
            case 30:
                topBarTitleTv.setText(R.string.work);
                contentEdit.setHint(R.string.work);
                contentEdit.setText(initialText);
                contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
        }
    }

    @OnClick({R.id.top_bar_rightTv, R.id.top_bar_backImg, R.id.saveTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finishWithResult(true);
                break;
            case R.id.saveTv:
            case R.id.top_bar_rightTv:
                // Empty or all-space text does nothing at all: no loading dialog and no request.
                final String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    DialogUtils.showLoading(this);
                    String url = ApiConstants.getUpdateInfoUrl();
                    // Neither callback touches views. Each posts a message whose obj is the text
                    // to show, and handleMessage runs the rest.
                    ApiClient.getInstance().post(url, buildUpdateJson(), new HttpCallback() {
                        @Override
                        public void onFailure(Map<String, ?> headers) {
                            mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                        }

                        @Override
                        public void onSuccess(String json) {
                            DataResult res = JsonUtils.fromJson(json, DataResult.class);
                            // Only result 0 counts as success. The Broadcaster field written
                            // matches editType and uses the trimmed content captured at click
                            // time. On failure the server's message is shown if present, otherwise
                            // the generic network error.
                            if (res != null && res.getResult() == 0) {
                                if (editType == 30) {
                                    MyApplication.getBroadcaster().setDomain(content);
                                } else if (editType == 2) {
                                    MyApplication.getBroadcaster().setIntro(content);
                                } else if (editType == 1) {
                                    MyApplication.getBroadcaster().setNickname(content);
                                }
                                MyApplication.setBroadcaster(MyApplication.getBroadcaster());
                                mainHandler.obtainMessage(101, res.getMessage()).sendToTarget();
                            } else if (res != null && res.getMessage() != null) {
                                mainHandler.obtainMessage(104, res.getMessage()).sendToTarget();
                            } else {
                                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setupStatusBar();
        topBarRightTv.setVisibility(View.VISIBLE);
        topBarRightTv.setText(R.string.save);
        // editType must be read before setupEditor, which switches on it.
        editType = getIntent().getIntExtra("intend_data", 0);
        initialText = getIntent().getStringExtra("intent_message");
        // Only the intro editor gets a 200-character limit, the top-bar save button instead of
        // saveTv, an opened keyboard, and a content height of 80% of the screen minus 50. For
        // example, a screen height of 2000 gives 1550. Other types hide the top-bar button and
        // keep saveTv.
        if (editType == 2) {//编辑简介
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            contentLayoutParams.height = (int) (AppInfo.getInstance().screenHeight * 0.8) - 50;
            saveTv.setVisibility(View.GONE);
            showKeyboard(contentEdit);
        } else
            topBarRightTv.setVisibility(View.INVISIBLE);
        setupEditor();
    }

    /**
     * With isExit true it simply finishes with no result. With false it returns the trimmed text
     * in "intend_data", or "" when the view or its text is null, with RESULT_OK.
     */
    private void finishWithResult(boolean isExit) {
        if (isExit) {
            finish();
        } else {
            Intent intent = new Intent();
            if (contentEdit != null && contentEdit.getText() != null) {
                intent.putExtra("intend_data", contentEdit.getText().toString().trim());
            } else {
                intent.putExtra("intend_data", "");
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Success closes the loading dialog, shows the server message and returns the text. Error
        // 104 only closes the loading dialog and shows the text, so the editor stays open for
        // another try.
        switch (msg.what) {
            case 101:
                // A new nickname also renames the current LiveKit user (the untrimmed edit text).
                if (editType == 1 && !TextUtils.isEmpty(contentEdit.getText().toString()) && LiveKit.getCurrentUser() != null)
                    LiveKit.getCurrentUser().setName(contentEdit.getText().toString());
                DialogUtils.dismissLoading();
                showShortToast((String) msg.obj);
                finishWithResult(false);
                break;
            case 104:
                DialogUtils.dismissLoading();
                showShortToast((String) msg.obj);
                break;
        }
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }
}
