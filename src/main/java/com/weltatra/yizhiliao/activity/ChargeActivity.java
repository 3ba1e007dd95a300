/*
 * Lets the user pick a price from the charges carried by the broadcaster passed in the intent,
 * then saves the choice to the server. initViews fills the spinner and preselects the current
 * charge, the spinner listener keeps selectedIndex in step, and confirmClick sends that entry. The
 * reply is reported through mainHandler with code 101 or 104. handleMessage turns each code into a
 * toast and, on success, closes the screen.
 */
package com.weltatra.yizhiliao.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.Charges;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeActivity extends BaseActivity {

    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.Spinner)
    Spinner spinner;
    @BindView(R.id.confirmLayout)
    LinearLayout confirmLayout;
    Broadcaster broadcaster;
    /**
     * The two lists run in parallel: index i of chargeNames is the label of charges.get(i), so one
     * spinner position indexes both.
     */
    List<String> chargeNames = new ArrayList<>();
    List<Charges> charges = new ArrayList<>();
    /**
     * Starts at 0 and is set from the broadcaster's current charge before the spinner is shown.
     */
    private int selectedIndex = 0;

    @OnClick(R.id.top_bar_backImg)
    public void backKeyPress() {
        finish();
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ativity_charge;
    }


    @OnClick(R.id.confirmLayout)
    public void confirmClick() {
        // Sends the uid at the spinner's current position; the reply stores that same charge.
        final Charges chosen = charges.get(selectedIndex);
        // Needs at least one entry in charges, because get on an empty list throws.
        ApiClient.getInstance().setCharge(chosen.getUid(), new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                mainHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = JsonUtils.fromJson(result, BaseResult.class);
                // Result 0 means saved. The stored account gets the new charge and price only then,
                // so it never shows an unsaved value.
                if (null != baseResult && baseResult.getResult() == 0) {
                    Broadcaster current = MyApplication.getBroadcaster();
                    current.setCharge(chosen.getUid());
                    // The chosen value must parse as an int; a non-numeric value throws here,
                    // before the broadcaster is stored back.
                    current.setChargeValues(Integer.parseInt(chosen.getValue()));
                    MyApplication.setBroadcaster(current);
                    mainHandler.sendEmptyMessage(101);
                } else if (null != baseResult && baseResult.getMessage() != null) {
                    mainHandler.obtainMessage(104, baseResult.getMessage()).sendToTarget();
                } else {
                    mainHandler.sendEmptyMessage(104);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        setupStatusBar();
        // If this extra is missing, the spinner gets no adapter and stays empty.
        broadcaster = (Broadcaster) getIntent().getSerializableExtra("intend_data");
        topBarTitleTv.setText(R.string.activity_charge_setting);
        if (broadcaster != null) {
            int charge = broadcaster.getCharge();
            for (Charges c : broadcaster.getCharges()) {
                charges.add(c);
                chargeNames.add(c.getName());
            }

            selectedIndex = findChargeIndex(charge);
            // spinner_item renders the closed spinner, and spinner_dropdowm_item renders each row
            // of the open list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, chargeNames);
            adapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
            spinner.setAdapter(adapter);
            // The initial selection is set before the listener is attached; a later callback for
            // the same position writes the same index.
            spinner.setSelection(selectedIndex);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Linear search that returns the first index whose uid matches, or 0 when none matches. For
     * uids [5, 10, 20], charge 10 gives 1 and charge 7 gives 0, so the first entry is preselected.
     */
    private int findChargeIndex(int chargeUid) {
        for (int i = 0; i < charges.size(); i++) {
            if (charges.get(i).getUid() == chargeUid) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void initData() {

    }

    // 101: charge saved, 104: request failed (optional error text in obj)
    @Override
    public void handleMessage(Message msg) {
        // Codes other than 101 and 104 are ignored.
        switch (msg.what) {
            case 101:
                showShortToast(getResources().getString(R.string.keep_succ));
                finish();
                break;
            case 104:
                if (msg.obj != null) {
                    showShortToast((String) msg.obj);
                } else {
                    showShortToast(getString(R.string.request_net_err));
                }
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }
}
