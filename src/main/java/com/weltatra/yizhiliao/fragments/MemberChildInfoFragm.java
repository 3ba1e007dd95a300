/*
 * Fills a profile panel from a Broadcaster passed to showBroadcaster, setting location, intro,
 * last-active text, preferred online hours and domain. The lifecycle hooks are empty, so nothing
 * is shown until a caller hands over a broadcaster, and the views must already be bound by
 * MemberChildInfoFragm_ViewBinding.
 */
package com.weltatra.yizhiliao.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.model.LocationManager;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;

public class MemberChildInfoFragm extends BaseFragment {

	@BindView(R.id.activityTimeTv)
	TextView activityTimeTv;
	@BindView(R.id.inviteLayout)
	LinearLayout inviteLayout;
	@BindView(R.id.locationTv)
	TextView		locationTv;
	@BindView(R.id.toInviteLayout)
	LinearLayout toInviteLayout;
	@BindView(R.id.hangyeTv)
	TextView		hangyeTv;
	@BindView(R.id.onlineLayout)
	LinearLayout onlineLayout;
	@BindView(R.id.onlineTv)
	TextView		onlineTv;
	@BindView(R.id.introduceTv)
	TextView		introduceTv;

	/**
	 * Made visible only when serverCountry is 2 and the active text is not "-1"; no branch here
	 * hides it again.
	 */
	@BindView(R.id.ar_addTv)
	TextView		ar_addTv;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_member_info;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 将主播信息显示到界面上
	 */
	private void bindBroadcaster(Broadcaster broadcaster) {
		if (broadcaster != null) {

			// serverCountry picks the location format: 2 shows a country name looked up from the
			// broadcaster's country code, and any other value shows province and city.
			int serverCountry = SpUtils2.getInstance().getInt("serverCountry");

			if (serverCountry == 2) {
				String countryName = LocationManager.getInstance().getCountry(broadcaster.getCountry());
				if (countryName != null) {
					locationTv.setText(countryName);
				}
			} else {
				String province = LocationManager.getInstance().getProvince(broadcaster.getProvince());
				String city = LocationManager.getInstance().getCity(broadcaster.getProvince(), broadcaster.getCity());
				if (province != null) {
					// The text is province, a hyphen, then city, so P and C give "P-C"; a null
					// province leaves the previous text in place.
					locationTv.setText(province + "-" + city);
				}
			}

			introduceTv.setText(broadcaster.getIntro());

			try {
				String activeText = TimeUtils.getActiveText(getActivity(), broadcaster.getLastActiveAt());
				// "-1" is shown as the activitying string instead of a time; other values are
				// shown as is for serverCountry 2, or through the activity_time format otherwise.
				if (activeText.equals("-1")) {
					activityTimeTv.setText(getContext().getString(R.string.activitying));
				} else {
					if (serverCountry == 2) {
						ar_addTv.setVisibility(View.VISIBLE);
						activityTimeTv.setText(activeText);
					} else {
						activityTimeTv.setText(getString(R.string.activity_time, activeText));
					}

				}

				try {
					String startTime;
					String endTime;

					// Hours are padded to two digits, so 8 gives "08:00" and 14 gives "14:00";
					// both then fill the time_dis format.
					if (broadcaster.getPreferOnlineOption() <= 9) {
						startTime = "0" + broadcaster.getPreferOnlineOption() + ":00";
					} else {
						startTime = broadcaster.getPreferOnlineOption() + ":00";
					}
					if (broadcaster.getPreferOfflineOption() <= 9) {
						endTime = "0" + broadcaster.getPreferOfflineOption() + ":00";
					} else {
						endTime = broadcaster.getPreferOfflineOption() + ":00";
					}
					onlineTv.setText(String.format(getContext().getString(R.string.time_dis), startTime, endTime));
				} catch (Exception e) {
					// A failure while formatting the hours only prints a trace and leaves onlineTv
					// unchanged.
					try {
						e.printStackTrace();
					} catch (Resources.NotFoundException e1) {
						e1.printStackTrace();
					}
				}
			} catch (Resources.NotFoundException e) {
				// A missing string resource skips the rest of the active-time and online-hours
				// steps, but the domain below is still set.
				e.printStackTrace();
			}

			hangyeTv.setText(broadcaster.getDomain());

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Binds only while the host activity exists and is not destroyed, because bindBroadcaster
	 * reads strings through getActivity and getContext.
	 */
	public void showBroadcaster(Broadcaster broadcaster) {
		if (getActivity() != null && !getActivity().isDestroyed()) {
			bindBroadcaster(broadcaster);
		}
	}

}
