/*
 * Lets the user pick a complaint reason from a radio group, add free text, and submit both through
 * ApiClient. The click handler refuses to send when no reason is chosen, and canSubmit blocks a
 * second request while one is pending. The callback reopens submission and posts 101 with the
 * reply, or 104 on failure, to the main handler. handleMessage parses the reply, shows the server
 * message or a network error, and closes the screen only when the result code is 0.
 */
package com.weltatra.yizhiliao.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.view.ClearEditText;

import java.util.Map;

public class ComplaintsActitvity extends BaseActivity {
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView top_bar_backImg;
    @BindView(R.id.btn_create)
    TextView btn_create;
    @BindView(R.id.searchEdit)
    ClearEditText searchEdit;
    @BindView(R.id.rb_item)
    RadioGroup rb_item;

    /**
     * True while no submit request is in flight; both callback paths set it back to true.
     */
    private boolean canSubmit = true;

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initData() {
        top_bar_backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                if (rb_item.getCheckedRadioButtonId() == -1) {
                    showShortToast(getString(R.string.select_complaint_item));
                } else {
                    if (canSubmit) {
                        // 请求结束前不再重复提交
                        canSubmit = false;
                        // The checked id is looked up in the activity layout, and the button's
                        // visible label is the reason text that is sent.
                        RadioButton reason = findViewById(rb_item.getCheckedRadioButtonId());
                        ApiClient.getInstance().submitComplaint(reason.getText().toString(), searchEdit.getText().toString(), new HttpCallback() {
                            @Override
                            public void onSuccess(String data) {
                                canSubmit = true;
                                // Posting through mainHandler moves the toast and finish into
                                // handleMessage instead of running them inside the network
                                // callback.
                                mainHandler.obtainMessage(101, data).sendToTarget();
                            }

                            @Override
                            public void onFailure(Map<String, ?> code) {
                                canSubmit = true;
                                mainHandler.obtainMessage(104).sendToTarget();
                            }

                        });
                    } else {
                        canSubmit = false;
                    }
                }
            }
        });

    }

    @Override
    protected void initViews() {
        setupStatusBar();
        topBarTitleTv.setText(R.string.complaitnts_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaints_actitvity;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    public void handleMessage(Message msg) {
        // 101 carries the reply; a failed request (104) or a refused complaint keeps the screen open.
        BaseResult result = msg.what == 101 ? JsonUtils.fromJson((String) msg.obj, BaseResult.class) : null;
        // For example, a reply with result 1 and message "x" shows "x" and keeps the screen open;
        // message 104 or a null parse result shows the network-error string.
        if (result == null || result.getResult() != 0) {
            showShortToast(result != null && result.getMessage() != null ? result.getMessage() : getString(R.string.request_net_err));
            return;
        }
        // Only a result code of 0 reaches this point, so success is the only path that finishes.
        showShortToast(getString(R.string.authen_succs));
        finish();
    }
}
