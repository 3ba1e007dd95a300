/*
 * Offers a two-row male/female list and saves the choice to the server. initViews fills sexOptions
 * with the two localized labels and wires the back and item taps; initData gives the list a
 * CommonAdapter over the same list object. A tap posts the matching gender code to the update-info
 * endpoint. On a result of 0 the broadcaster's gender is updated, and the activity finishes with
 * RESULT_OK and the chosen label in the 'intend_data' extra.
 */
package com.weltatra.yizhiliao.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.ViewHolder;
import com.weltatra.yizhiliao.adapter.CommonAdapter;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Params;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.DataResult;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SexSelectActivity extends BaseActivity {

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.listview)
    ListView listview;

    /**
     * Row labels; index i here pairs with genderValues[i], so both must keep the same order.
     */
    List<String> sexOptions = new ArrayList<>();
    /**
     * Set on each tap before the request and read back in the success callback.
     */
    private String selectedSex;
    private int selectedGender;

    /**
     * Gender codes by row: row 0 (male) sends 1, row 1 (female) sends 0.
     */
    int[] genderValues = new int[]{1, 0};

    @Override
    protected void setupWindow() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sex;
    }

    @Override
    protected void initData() {
        CommonAdapter commonAdapter = new CommonAdapter<String>(this, sexOptions, R.layout.item_text) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                // Reads the label by position from sexOptions, the same list the adapter was built
                // on.
                helper.setText(R.id.text, sexOptions.get(position));
            }
        };
        listview.setAdapter(commonAdapter);
    }

    @Override
    protected void initViews() {
        topBarTitleTv.setText(getResources().getString(R.string.select_sex));
        setupStatusBar();
        sexOptions.add(getResources().getString(R.string.male));
        sexOptions.add(getResources().getString(R.string.female));

        topBarBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedSex = sexOptions.get(position);
                // Example: tapping the second row gives position 1, so the label is the female
                // string and the code genderValues[1] is 0.
                selectedGender = genderValues[position];
                List<Params> params = new ArrayList<>();
                params.add(new Params("gender", genderValues[position]));
                ApiClient.getInstance().post(ApiConstants.getUpdateInfoUrl(),
                        paramsToJson(params), new HttpCallback() {
                            @Override
                            public void onSuccess(final String response) {
                                // Reply handling is moved to the UI thread because it may call
                                // setResult and finish.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Parsed as DataResult, but only the result code from
                                        // BaseResult is checked.
                                        BaseResult baseResult = JsonUtils.fromJson(response, DataResult.class);
                                        if (baseResult != null && baseResult.getResult() == 0) {
                                            Intent intent = new Intent();
                                            // The local broadcaster takes selectedGender, and the
                                            // caller receives the label through 'intend_data' with
                                            // RESULT_OK.
                                            MyApplication.getBroadcaster().setGender(selectedGender);
                                            MyApplication.setBroadcaster(MyApplication.getBroadcaster());
                                            intent.putExtra("intend_data", selectedSex);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                });
                            }

                            // On failure the screen stays open and nothing changes locally.
                            @Override
                            public void onFailure(Map<String, ?> exception) {
                            }
                        });
            }
        });


    }


    @Override
    protected void releaseResources() {

    }
}
