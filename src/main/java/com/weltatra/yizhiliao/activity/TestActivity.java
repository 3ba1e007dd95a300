/*
 * Screen with three buttons, each showing a toast with its own name. The first also opens a fixed
 * web address through a view intent, and the third passes a fixed JSON string to
 * ExtraDispatcher.dispatch; the second only shows its toast.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.utils.ExtraDispatcher;

public class TestActivity extends BaseActivity {

	@BindView(R.id.btn_test_1)
	Button btn_test_1;
	@BindView(R.id.btn_test_2)
	Button btn_test_2;
	@BindView(R.id.btn_test_3)
	Button btn_test_3;

	@Override
	protected void initViews() {
		btn_test_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShortToast("btn_test_1");
				Intent intent = new Intent();
				// The action string equals Intent.ACTION_VIEW, so any installed app that handles
				// the URI may open it; startActivity throws ActivityNotFoundException if none
				// does.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.codapayments.com/airtime/begin?type=3&browser_type=mobile-web");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		btn_test_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShortToast("btn_test_2");
			}
		});
		btn_test_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShortToast("btn_test_3");
				// The payload is a single escaped literal, dispatched directly from the click on
				// the UI thread.
				ExtraDispatcher.dispatch("{\"productId\":960002,\"amount\":139000,\"channelName\":\"Google\",\"payType\":3,\"type\":1,\"currency\":\"IDR\",\"remark\":\"\"}");
			}
		});
	}

	@Override
	protected void setupWindow() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_test;
	}
}
