/*
 * Shows the signed-in user's profile page from the Broadcaster held by MyApplication: balance,
 * income, package, call price, phone, online hours and a ranking strip of portraits. updateView
 * rebuilds these on every resume and when refreshIfReady is called. One click handler sends each
 * bound row to an activity, to the time-selector popup or to a support-contact sheet. Hours picked
 * in the popup are written into the shared Broadcaster and posted to the update-info URL.
 * handleMessage2 parses message 101 and, on result 0, shows the popup's chosen hours. initData
 * uses the popup created in initViews, so initViews must run first.
 */
package com.weltatra.yizhiliao.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.AccountVipActivity;
import com.weltatra.yizhiliao.activity.BindPhoneActivity;
import com.weltatra.yizhiliao.activity.ChargeActivity;
import com.weltatra.yizhiliao.activity.IncomeActivity;
import com.weltatra.yizhiliao.activity.InviteActivity;
import com.weltatra.yizhiliao.activity.InviteCodeActivity;
import com.weltatra.yizhiliao.activity.RankActivity;
import com.weltatra.yizhiliao.activity.SettingActivity;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.dialog.ActionSheetDialog;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.LeaderboardArr;
import com.weltatra.yizhiliao.entity.Params;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.DensityUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.view.TimeSelectorPopup;

import java.util.ArrayList;
import java.util.List;

public class SelfChildInfoFragment extends BaseFragment {
    @BindView(R.id.AccountLayout)
    LinearLayout AccountLayout;
    @BindView(R.id.myAccountTv)
    TextView myAccountTv;
    @BindView(R.id.my_package)
    TextView my_package;
    @BindView(R.id.myIncomeTv)
    TextView myIncomeTv;
    @BindView(R.id.incomeLayout)
    LinearLayout incomeLayout;
    @BindView(R.id.mychargeTv)
    TextView mychargeTv;
    @BindView(R.id.chargetLayout)
    LinearLayout chargetLayout;
    @BindView(R.id.inviteLayout)
    LinearLayout inviteLayout;
    @BindView(R.id.toInviteLayout)
    LinearLayout toInviteLayout;
    @BindView(R.id.onlineTv)
    TextView onlineTv;
    @BindView(R.id.onlineLayout)
    LinearLayout onlineLayout;

    @BindView(R.id.setLayout)
    LinearLayout setLayout;

    @BindView(R.id.wholeLayout)
    ScrollView wholeLayout;
    @BindView(R.id.toInviteLine)
    View toInviteLine;
    @BindView(R.id.zhuboLayout)
    CardView zhuboLayout;
    @BindView(R.id.view_ranking_list)
    LinearLayout view_ranking_list;
    @BindView(R.id.phoneLayout)
    LinearLayout phonelayout;
    @BindView(R.id.phoneTv)
    TextView phoneTv;
    @BindView(R.id.customer_service)
    CardView customer_service;

    /**
     * Holds the deposit as text and is rewritten on each updateView. updateView is the only place
     * that reads it.
     */
    private String accountBalance;// 账户余额

    @Override
    public void onClick(View view) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reads MyApplication's current broadcaster on every resume, so changes made on other
        // screens show up on return. A null broadcaster leaves the views as they were.
        updateView(MyApplication.getBroadcaster());
    }

    /**
     * Created once in initViews and reused for every tap on onlineLayout, so its showing state
     * carries over between taps.
     */
    private TimeSelectorPopup timeSelectorPopup;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        timeSelectorPopup = new TimeSelectorPopup(getActivity());
    };
    /**
     * ll_package has no field and is only a click target. The rows that read the broadcaster check
     * it for null and show a toast; the other rows open their activity without it.
     */
    @OnClick({R.id.AccountLayout,R.id.ll_package,R.id.chargetLayout,R.id.onlineLayout,R.id.setLayout, R.id.inviteLayout, R.id.incomeLayout,R.id.toInviteLayout,R.id.view_ranking_list,R.id.phoneLayout,R.id.customer_service})
    public void linearLayoutClickEvent(View v) {
        switch (v.getId()) {
            case R.id.AccountLayout:// 充值记录
                if (MyApplication.getBroadcaster() == null){
                    showToast(getResources().getString(R.string.request_net_err));
                    return;
                }
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                // The "total_inpour" extra holds getTotalInpour() as read at the moment of the
                // tap.
                intent.putExtra("total_inpour",MyApplication.getBroadcaster().getTotalInpour());
                startActivity(intent);
                break;
            case R.id.incomeLayout:// 提币
                startActivity(IncomeActivity.class);
                break;
            case R.id.chargetLayout:// 设置价格
                if (MyApplication.getBroadcaster() == null){
                    // This guard shows request_err, while the account and online-hours guards show
                    // request_net_err.
                    showToast(getResources().getString(R.string.request_err));
                    return;
                }
                Intent dataIntent = new Intent(getActivity(),
                        ChargeActivity.class);
                Broadcaster broadcaster = MyApplication.getBroadcaster();
                // Passes the Broadcaster object itself under "intend_data". putExtra accepts it
                // here only because Broadcaster is Parcelable or Serializable.
                dataIntent.putExtra("intend_data", broadcaster);
                startActivity(dataIntent);

                break;

            case R.id.onlineLayout:// 接通设置
                if (MyApplication.getBroadcaster() == null){
                    showToast(getResources().getString(R.string.request_net_err));
                    return;
                }
                // Index 0 holds the preferred online hour and index 1 the offline hour. Both are
                // handed to initEvent before the popup is shown.
                int[] options = new int[2];
                options[0] = MyApplication.getBroadcaster().getPreferOnlineOption();
                options[1] = MyApplication.getBroadcaster().getPreferOfflineOption();
                // A second tap while the popup is open closes it rather than showing it again.
                if (timeSelectorPopup.isShowing()){
                    timeSelectorPopup.dismiss();
                }else{
                    timeSelectorPopup.initEvent(options);
                    // Anchors the popup at the bottom of wholeLayout, offset by half of its width
                    // and by its full height.
                    timeSelectorPopup.showAtLocation(wholeLayout, Gravity.BOTTOM,wholeLayout.getWidth()/2,wholeLayout.getHeight());
                }
                break;
            case R.id.customer_service: { // 客服
                // Diagnostic header shared by both contact options: app name and version, OS
                // release, SDK level, device model, user id and nickname (empty until a
                // broadcaster has loaded), then a dashed separator.
                Broadcaster me = MyApplication.getBroadcaster();
                StringBuffer buffer = new StringBuffer();
                buffer.append(getString(R.string.app_name));
                buffer.append(":");
                buffer.append(AppInfo.getInstance().getVersionName());
                buffer.append("\n");
                buffer.append(Build.VERSION.RELEASE);
                buffer.append(",");
                buffer.append(Build.VERSION.SDK_INT);
                buffer.append(",");
                buffer.append(Build.MODEL);
                buffer.append("\n");
                buffer.append("ID:");
                buffer.append(me == null ? "" : me.getUid());
                buffer.append("\n");
                buffer.append("Name:");
                buffer.append(me == null ? "" : me.getNickname());
                buffer.append("\n--------------------------\n");

                SpUtils2.getInstance().getInt("serverCountry");
                ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                // Tapping this item opens an ACTION_VIEW intent on a wa.me URL for supportPhone,
                // with the diagnostic header as the message text. The text is inserted into the
                // URL as built.
                dialog.addSheetItem("Whatsapp:" + MyApplication.supportPhone, ActionSheetDialog.ItemColor.Blue, R.mipmap.whatsapp, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(String.format("https://wa.me/%s?text=%s",
                                MyApplication.supportPhone, buffer.toString())));
                        startActivity(intent);
                    }
                });
                dialog.addSheetItem("Email:" + MyApplication.supportEmail, ActionSheetDialog.ItemColor.Blue, R.mipmap.email, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The nickname becomes the subject and the header the body. With no
                        // broadcaster, the subject is empty. me was read when the sheet opened,
                        // not when the item is tapped.
                        String mailto = String.format("mailto:%s?subject=%s&body=%s",
                                MyApplication.supportEmail, me == null ? "" : me.getNickname(), buffer);
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(mailto));
                        // Wraps the SENDTO intent in a chooser so the user picks which mail app
                        // handles the mailto URI.
                        startActivity(Intent.createChooser(intent, "Send email tips"));
                    }
                });
                dialog.show();

                break;
            }
            case R.id.setLayout://设置
                startActivity(SettingActivity.class);
                break;
            case R.id.inviteLayout://邀请好友
                startActivity(InviteActivity.class);
                break;
            case R.id.toInviteLayout://邀请码输入
                startActivity(InviteCodeActivity.class);
                break;
            case R.id.view_ranking_list://排行榜 排行榜列表
                Intent intent1 = new Intent(getContext(), RankActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("broadcaster", MyApplication.getBroadcaster());
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case R.id.phoneLayout://输入手机号 电话
                startActivity(BindPhoneActivity.class);
                break;

            case R.id.ll_package://套餐
                startActivityWithData(AccountVipActivity.class, "0");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self;
    }
    @Override
    protected void initListeners() {}

    @Override
    protected void initData() {
        // Receives the online and offline hours the user picked and sends both as one update-info
        // request.
        timeSelectorPopup.setiOfflineOnItemClickListener((onlineOption,offlineOption) ->{
            List<Params> parameters = new ArrayList<>();
            parameters.add(new Params("preferOnlineOption", onlineOption));
            parameters.add(new Params("preferOfflineOption", offlineOption));

            // Stores the new hours in the shared Broadcaster before the request is sent, so a
            // later updateView shows them before any reply arrives.
            if (MyApplication.getBroadcaster() != null){
                MyApplication.getBroadcaster().setPreferOnlineOption(onlineOption);
                MyApplication.getBroadcaster().setPreferOfflineOption(offlineOption);
            }
                // Posts even when no broadcaster is loaded. The cast requires the host activity to
                // be a BaseActivity.
                ApiClient.getInstance().post(ApiConstants.getUpdateInfoUrl(),
                        ((BaseActivity) getActivity()).paramsToJson(parameters), new SelfChildInfoCallback(this));
            });
    }
    /**
     * Refreshes at once when isVisible() is true. Otherwise it tries once more after 200 ms and skips the
     * refresh if isVisible() is still false.
     */
    public void refreshIfReady() {
        if (isVisible()) {
            updateView(MyApplication.getBroadcaster());
        } else {
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // looper thread. The retry reads the broadcaster as it is 200 ms later.
            new Handler().postDelayed(() -> {
                if (isVisible()) {
                    updateView(MyApplication.getBroadcaster());
                }
            },200);
        }
    }
    @Override
    public void handleMessage2(Message msg) {
        // Only code 101 is handled; any other message is ignored.
        if (msg.what == 101){
            BaseResult result = JsonUtils.fromJson((String) msg.obj, BaseResult.class);
            // A result of 0 counts as success. On success, the popup closes and its chosen hours
            // replace the label text.
            if (result != null && result.getResult() == 0){
                timeSelectorPopup.dismiss();
                String[] intentSelects = timeSelectorPopup.getIntentSelects();
                // getIntentSelects() must hold at least two strings: the online hour, then the
                // offline hour, formatted through time_dis.
                onlineTv.setText(String.format(getResources().getString(R.string.time_dis),intentSelects[0],intentSelects[1]));
            }else {
                // A reply that fails to parse gives a null result and shows the generic
                // network-error toast; otherwise the server's message is shown.
                if (result != null){
                    showToast(result.getMessage());
                }else
                    showToast(getString(R.string.request_net_err));
            }
        }

    }

    /**
     * Called only from updateView when auth is 2. A null or empty leaderboard leaves the strip
     * untouched: it is neither hidden nor cleared.
     */
    private void updateRankingList(Broadcaster broadcaster){
        // 更新排行榜，最多显示前6个头像
        if (broadcaster.getLeaderboardArrs() != null && broadcaster.getLeaderboardArrs().size() > 0){
            view_ranking_list.setVisibility(View.VISIBLE);
            int index = 0;

            // One params object is shared by every portrait: a 40 dp square with a 4 dp end
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(),40),
                    DensityUtils.dp2px(getContext(),40));
            params.setMarginEnd(DensityUtils.dp2px(getContext(),4));

            // Clears earlier children so repeated refreshes don't stack duplicate icons.
            view_ranking_list.removeAllViews();

            for (LeaderboardArr arr : broadcaster.getLeaderboardArrs()){
                index ++;
                // index is bumped before the check, so entries 1 to 6 are added and the loop stops
                // at the 7th. For example, a 10-entry list gives 6 portraits.
                if (index > 6) break;
                ImageView iv = new ImageView(getContext());
                iv.setLayoutParams(params);
                GlideUtils.loadImage(arr.getPortrait(),iv);
                view_ranking_list.addView(iv);
            }

            // The arrow is always added last, after the portraits.
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.mipmap.ic_arrow);
            view_ranking_list.addView(iv);
        }
    }

    /**
     * Does nothing when broad is null or isAdded() is false.
     */
    private void updateView(Broadcaster broad){

        if (null != broad&&isAdded()) {
            accountBalance = broad.getDeposit() + "";
            String income = broad.getIncome() + "";
            // With no phone, the row shows the bind-for-reward prompt if getTotalInpour() > 0 and
            // is hidden otherwise. With a phone, the row shows the number.
            if (TextUtils.isEmpty(broad.getPhone())){
                if (broad.getTotalInpour() > 0){
                    phonelayout.setVisibility(View.VISIBLE);
                    phoneTv.setText(R.string.bind_phone_get_reward);
                }else{
                    phonelayout.setVisibility(View.GONE);
                }
            }else{
                phonelayout.setVisibility(View.VISIBLE);
                phoneTv.setText(broad.getPhone());
            }

            LogUtils.log("个人中心2 getIsValid",broad.getIsValid()+"");

            // A package label appears only when isValid is 1 and level is 1, 2 or 3. Every other
            // combination clears the text.
            if (broad.getIsValid() == 1) {
                if (broad.getLevel() == 1) {
                    my_package.setText(getString(R.string.package_weekly));
                } else if (broad.getLevel() == 2) {
                    my_package.setText(getString(R.string.package_monthly));
                } else if (broad.getLevel() == 3) {
                    my_package.setText(getString(R.string.package_quarter));
                } else {
                    my_package.setText("");
                }
            }else{
                my_package.setText("");
            }



            if (!TextUtils.isEmpty(accountBalance)){
                myAccountTv.setText(accountBalance);
            }

            myIncomeTv.setText(income);

            // Auth 2 shows the pricing row and the zhuboLayout card and fills the ranking strip.
            // Any other value hides both.
            if (broad.getAuth() == 2){
                chargetLayout.setVisibility(View.VISIBLE);
                zhuboLayout.setVisibility(View.VISIBLE);

                // 更新排行榜，最多显示前6个头像
                updateRankingList(broad);
            }else{
                chargetLayout.setVisibility(View.GONE);
                zhuboLayout.setVisibility(View.GONE);
            }

            // A charge of 0 or less shows the not-set text. Otherwise getChargeValues() is
            // formatted into call_price.
            if (broad.getCharge() <= 0)
                mychargeTv.setText(getResources().getText(R.string.my_un_setting));
            else
                mychargeTv.setText(getString(R.string.call_price,broad.getChargeValues()));
            try {
                String preferOnlineOption;
                // Pads single-digit hours to two digits: 9 becomes "09:00" and 18 becomes "18:00".
                if (broad.getPreferOnlineOption() <= 9){
                    preferOnlineOption = "0"+broad.getPreferOnlineOption()+":00";
                }else{
                    preferOnlineOption = broad.getPreferOnlineOption()+":00";
                }
                String preferOfflineOption;
                if (broad.getPreferOfflineOption() <= 9){
                    preferOfflineOption = "0"+broad.getPreferOfflineOption()+":00";
                }else{
                    preferOfflineOption = broad.getPreferOfflineOption()+":00";
                }
                onlineTv.setText(String.format(getResources().getString(R.string.time_dis),preferOnlineOption,preferOfflineOption));
                // The online-hours row and the invite divider are hidden for any auth other than
                // 2, and shown again for 2.
                if (broad.getAuth() != 2){
                    onlineLayout.setVisibility(View.GONE);
                    toInviteLine.setVisibility(View.GONE);
                }else{
                    onlineLayout.setVisibility(View.VISIBLE);
                    toInviteLine.setVisibility(View.VISIBLE);
                }

                try{
                    // An activated account hides the invite-code entry row; an unactivated one
                    // shows it.
                    if (broad.isActivated()){
                        toInviteLayout.setVisibility(View.GONE);
                    }else{
                        toInviteLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. data must then carry an "intend_data"
        // string array of at least two entries: the online hour, then the offline hour.
        if (resultCode == Activity.RESULT_OK && requestCode == 1){
            String[] selects = data.getStringArrayExtra("intend_data");
            onlineTv.setText(String.format(getResources().getString(R.string.time_dis),selects[0],selects[1]));
        }
    }
}
