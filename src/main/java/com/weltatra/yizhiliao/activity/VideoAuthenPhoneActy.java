/*
 * Collects a phone number and a guild entry for video authentication, checks them with the server,
 * then uploads the cover and video paths passed in the intent. The finishLayout click reads and
 * trims both inputs, validates the phone format for languages 0 and 1, and calls checkAuth. A zero
 * result from checkAuth triggers uploadAuthVideo, and a zero result from the upload shows a toast
 * and runs finishAuth. Network callbacks switch to the UI thread before acting, and onLayoutReady
 * sizes the header area from the screen height.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.entity.Params;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.DataResult;
import com.weltatra.yizhiliao.result.DataStringResult;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoAuthenPhoneActy extends BaseActivity {

    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.finishLayout)
    LinearLayout finishLayout;
    @BindView(R.id.gonghuieditText)
    EditText gonghuieditText;
    @BindView(R.id.bgLayout)
    RelativeLayout bgLayout;
    @BindView(R.id.lightImg)
    ImageView lightImg;
    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;

    /**
     * phoneNumber and guild are refreshed from the inputs on each click, then read by
     * checkPhoneFormat and buildAuthJson.
     */
    private String phoneNumber;
    private String guild;


    private String coverPath;
    private String videoPath;
    /**
     * Read in initViews. Values 0 and 1 get the 12-character limit and the "08" check; other
     * values skip the format check.
     */
    private int language;

    @OnClick(R.id.top_bar_backImg)
    public void backKeyPress() {
        finish();
    }

    // Phone number must start with "08" and be at most 12 characters long
    private void checkPhoneFormat() {
        int len = phoneNumber.length();

        // substring(0, 2) throws for input shorter than two characters, such as "8", and the catch
        // turns that into the same wrong-phone toast.
        try {
            // For example "0812345678" (10 characters) goes on to checkAuth, while "0912345678"
            // gets the toast.
            if (phoneNumber.substring(0, 2).equals("08")) {
                if (len > 12 || len <= 0) {
                    showShortToast(getResources().getString(R.string.input_right_phone));
                    return;
                } else {
                    checkAuth();
                }

            } else {
                showShortToast(getResources().getString(R.string.input_right_phone));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(getResources().getString(R.string.input_right_phone));
        }
    }

    /**
     * Builds the check request body with phoneNumber and guild keys; if a put fails, the error is
     * printed and the object built so far is still returned.
     */
    private String buildAuthJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", phoneNumber);
            json.put("guild", guild);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    private void checkAuth() {
        // On success the body is parsed as DataResult, and only result 0 goes on to
        // uploadAuthVideo. A non-zero result, an unparsable body or onFailure leaves the screen as
        // it is with no message.
        ApiClient.getInstance().post(ApiConstants.getAuthCheckUrl(), buildAuthJson(), new HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                // runOnUiThread moves the follow-up onto the main thread, since it may show toasts
                // and finish the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        BaseResult result = JsonUtils.fromJson(response, DataResult.class);
                        if (result != null && result.getResult() == 0) {
                            uploadAuthVideo();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Map<String, ?> bundle) {

            }
        });
    }


    /**
     * Closes this screen, then sends two broadcasts with the actions "close" and
     * "select_sex_login" for any receivers registered for those actions.
     */
    private void finishAuth() {
        finish();
        Intent intent = new Intent();
        intent.setAction("close");
        sendBroadcast(intent);
        Intent selectSexIntent = new Intent();
        selectSexIntent.setAction("select_sex_login");
        sendBroadcast(selectSexIntent);
    }

    private void uploadAuthVideo() {
        List<Params> list = new ArrayList<>();

        // coverPath and videoPath are the intent extras read in initViews.
        list.add(new Params("cover", coverPath));
        list.add(new Params("video", videoPath));
        ApiClient.getInstance().post(ApiConstants.AUTH_VIDEO_UPLOAD_URL, paramsToJson(list), new HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsed as DataStringResult. Result 0 shows the success toast and then
                        // runs finishAuth, a non-zero result shows the server message, and an
                        // unparsable body shows nothing.
                        BaseResult result = JsonUtils.fromJson(response, DataStringResult.class);
                        if (result != null && result.getResult() == 0) {
                            showShortToast(getResources().getString(R.string.keep_succ));
                            finishAuth();
                        } else if (result != null) {
                            showShortToast(result.getMessage());
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void setupWindow() {

    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        // bgLayout spans the screen width and a third of the screen height; for example, a screen
        // 1920 pixels tall gives 640.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
        int layoutHeight = AppInfo.getInstance().screenHeight / 3;
        layoutParams.width = AppInfo.getInstance().screenWidth;
        layoutParams.height = layoutHeight;
        bgLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // contentLayout starts halfway down bgLayout, 320 in that example. lightImg is lifted by
        // half its own height so its middle sits on that line: an image 100 tall gets topMargin
        // 270.
        int marginTop = layoutHeight / 2;
        contentLayoutParams.topMargin = marginTop;

        // getHeight returns 0 before lightImg has been measured and laid out, so this margin
        // depends on running after layout.
        int imgHeight = lightImg.getHeight();
        RelativeLayout.LayoutParams lightImgParams = (RelativeLayout.LayoutParams) lightImg.getLayoutParams();
        lightImgParams.topMargin = marginTop - imgHeight / 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_authen_phone;
    }

    @Override
    protected void initData() {
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = editText.getText().toString().trim();
                guild = gonghuieditText.getText().toString().trim();
                // The phone is checked before the guild, so with both inputs empty only the phone
                // prompt shows.
                if (TextUtils.isEmpty(phoneNumber)) {
                    showShortToast(getResources().getString(R.string.input_phone));
                    return;
                }
                if (TextUtils.isEmpty(guild)) {
                    showShortToast(getResources().getString(R.string.input_type));
                    return;
                }
                // Languages 0 and 1 go through checkPhoneFormat, which calls checkAuth only if the
                // number passes; other languages call checkAuth directly.
                if (language == 0 || language == 1) {
                    checkPhoneFormat();
                } else {
                    checkAuth();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        topBarTitleTv.setText(R.string.activity_video_auth);
        // Callers must put the cover path under the exact key "corver_path".
        coverPath = getIntent().getStringExtra("corver_path");
        videoPath = getIntent().getStringExtra("video_path");
        language = SpUtils2.getInstance().getInt("language");
        // Limits match checkPhoneFormat: 12 characters for languages 0 and 1, and 20 otherwise.
        if (language == 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else if (language == 1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
    }

    @Override
    protected void releaseResources() {

    }
}
