/*
 * Base chat screen that ties together the chat peer's profile, the user's own diamond balance,
 * gift sending, reporting and blacklisting. Network results come back as messages on mainHandler:
 * 30302 for the peer profile, 30303 or 30305 for the user's own info, 30304 for a gift result and
 * 104 for a failed request. The protected handle methods parse the matching JSON payloads.
 * startChat checks the peer, then either fetches the user's own info or goes straight to
 * startCallIfAllowed, which compares the balance with the peer's call charge. Subclasses supply
 * the abstract hooks that refresh their views after each step.
 */
package com.weltatra.yizhiliao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.dialog.ActionSheetDialog;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.entity.MessageBase;
import com.weltatra.yizhiliao.entity.SimpleBroadcaster;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.result.SendGiftResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class MessageChatActivity extends BaseActivity {

    /**
     * Chat peer, set by handleBroadcasterResponse; startCallIfAllowed reads it without a null
     * check, so startChat rejects the call while it is null.
     */
    protected Broadcaster broadcaster;
    /**
     * Current user's diamond balance; -1 means not yet known, which makes fetchDepositThenChat
     * request the user's info before any call.
     */
    protected int deposit = -1;
    /**
     * Peer uid, set by requestGifts; used as gift recipient and chat record key, and compared with
     * the user's own uid in startChat.
     */
    protected String chatUid;
    /**
     * Kept in a field so the item click listener can dismiss the dialog it belongs to.
     */
    private AlertDialog dialog;

    protected void showRequestFailed() {
        showShortToast(getResources().getString(R.string.request_net_err));
        DialogUtils.dismissLoading();
    }

    /**
     * 检查能否发送消息
     *
     * @return 0 为可以发送，否则为限制类型
     */
    protected int checkCameraAndStoragePermissions() {
        // Returns 0 when sending is allowed, 30 when both sides have auth 2, and 29 when the send
        // limit of 10 is reached.
        Broadcaster user = MyApplication.getBroadcaster();
        int result = 0;
        //VIP 用户  或者付费用户
        if ((user != null) && (user.getAuth() == 2 || user.getVipEndTime() >= new Date().getTime() || user.getIsValid() == 1)) {
            if (broadcaster != null && broadcaster.getAuth() == 2 && user.getAuth() == 2) {
                result = 30;
            }
            return result;
        }
        // Other users are limited by a per-uid counter stored in preferences under
        // "send_msg_count" plus the uid.
        int sendCount = SpUtils2.getInstance().getInt("send_msg_count" + MyApplication.getBroadcaster().getUid());
        if (sendCount >= 10) {
            result = 29;
        } else {
            // Below 10 in preferences, the DAO's count of sent messages is checked too, but only
            // once a peer is loaded; for example, 3 in preferences and 12 in the DAO still gives
            // 29.
            if (broadcaster != null) {
                int count = ChatRecordDao.getInstance().getSentMessageCount();
                LogUtils.log("发送消息的数量：", String.valueOf(count));
                if (count >= 10) {
                    result = 29;
                }
            }
        }
        return result;
    }

    /**
     * This base screen has no layout of its own (id 0) and empty view and data setup hooks.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    public void loadRequestTimes() {
        // An empty stored value falls back to 0; a non-numeric value throws NumberFormatException,
        // which is caught and printed.
        try {
            String lastGiftRequestTime = SpUtils2.getInstance().getString("request_gift_time");
            String lastChargeRequestTime = SpUtils2.getInstance().getString("request_charge_time");

            long lastGiftTime = !TextUtils.isEmpty(lastGiftRequestTime) ? Long.valueOf(lastGiftRequestTime)
                    : 0L;
            long lastChargeTime = !TextUtils.isEmpty(lastChargeRequestTime) ? Long.valueOf(lastChargeRequestTime)
                    : 0L;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseResources() {
    }

    private void fetchDepositThenChat(Context context) {
        // -1 means the balance was never loaded; the user's info is fetched with a loading dialog
        // and answered by message 30303 on success or 30305 on failure.
        if (deposit == -1) {
            DialogUtils.showLoading(context);
            ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
                @Override
                public void onFailure(Map<String, ?> extras) {
                    mainHandler.obtainMessage(30305).sendToTarget();
                }

                @Override
                public void onSuccess(String data) {
                    mainHandler.obtainMessage(30303, data).sendToTarget();
                }
            });
        } else {
            startCallIfAllowed(context);
        }
    }

    /**
     * 开始与某人聊天
     *
     * @param context 安卓上下文
     */
    public void startChat(Context context) {
        // No call can start until the peer profile is loaded.
        if (broadcaster == null) {
            showShortToast("1__" + getResources().getString(R.string.request_err));
            return;
        }
        // Calling equals on the stored uid means a null chatUid simply fails the comparison.
        if (SpUtils2.getInstance().getUid().equals(chatUid)) {
            showShortToast(getResources().getString(R.string.cannot_chat_self));
            return;
        }
        fetchDepositThenChat(context);
    }

    public void requestGifts(String chatUid) {
        // The uid is stored before the request, so sendGift and the saved gift record already
        // target this peer.
        this.chatUid = chatUid;
        ApiClient.getInstance().getBroadcasterInfo(chatUid, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> extras) {
                mainHandler.obtainMessage(104, getString(R.string.request_net_err)).sendToTarget();
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.log("gift", "gift4" + data);
                mainHandler.obtainMessage(30302, data).sendToTarget();
            }
        });
    }

    public void showReportDialog(Context context) {
        final String[] data = getResources().getStringArray(R.array.report);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog only appears once a peer is loaded. Picking a reason shows the success toast
        // and closes the dialog before the report request is sent.
        if (broadcaster != null) {
            String name = broadcaster.getNickname();
            builder.setTitle(getResources().getString(R.string.report) + name);
            builder.setItems(data, (dialogInterface, which) -> {
                showShortToast(getResources().getString(R.string.retport_succ));
                dialog.dismiss();
                ApiClient.getInstance().report(broadcaster.getUid(), data[which], new ReportCallback(MessageChatActivity.this));
            });
            dialog = builder.create();
            dialog.show();
        }
    }

    public void showMoreMenu(Context context) {
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.builder();
        // Back cannot dismiss the sheet, but a touch outside it can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("" + getResources().getString(R.string.report),
                ActionSheetDialog.ItemColor.Gray, (i) -> {
                    showReportDialog(context);
                });
        dialog.addSheetItem("" + getResources().getString(R.string.blacklist),
                ActionSheetDialog.ItemColor.Gray, (i) -> {
                    // Blacklisting needs both the peer and its uid; otherwise the tap does
                    // nothing.
                    if (broadcaster != null && broadcaster.getUid() != null) {
                        ApiClient.getInstance().addToBlacklist(broadcaster.getUid(), new BlacklistCallback(MessageChatActivity.this, broadcaster.getUid()));
                    }
                });
        dialog.setTextColor(getResources().getColor(R.color.grey));
        dialog.show();
    }

    public void sendGift(Gifts gift) {
        // Sends a quantity of "1" of the gift to chatUid. The raw response travels in obj and the
        // gift, as JSON under "gift", travels in the Bundle, so handleSendGiftResult can rebuild
        // the chat message from the message alone.
        ApiClient.getInstance().sendGift(String.valueOf(gift.getUid()), chatUid, "1", new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                android.os.Message msg = new android.os.Message();
                msg.what = 30304;
                msg.obj = data;
                Bundle bundle = new Bundle();
                bundle.putString("gift", JsonUtils.toJson(gift));
                msg.setData(bundle);
                mainHandler.sendMessage(msg);
            }
        });
    }

    public void startRecharge(Context context, String broadcasterUid) {
        // Opens the account screen with "intend_data" set to "0" and the peer uid; the activity
        // starts from this activity, not from the passed context.
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("intend_data", "0");
        intent.putExtra("broadcaster", broadcasterUid);
        startActivity(intent);
    }

    protected void handleBroadcasterInfo(Context context, String data) {
        // Handles the user's own info. On result 0 it stores the balance, replaces the app-wide
        // user, tries to start the call and only then calls onBroadcasterUpdated. Any other
        // result, or JSON that fails to parse, shows the poor-signal toast.
        DialogUtils.dismissLoading();
        BroadcasterInfoResult result = JsonUtils.fromJson(
                data, BroadcasterInfoResult.class);
        if (result != null && result.getResult() == 0) {
            // 从服务器得到最新的自己的信息
            deposit = result.getData().getDeposit();
            MyApplication.setBroadcaster(result.getData());
            startCallIfAllowed(context);
            onBroadcasterUpdated(result.getData());
        } else {
            showShortToast(getString(R.string.the_signal_is_not_good));
        }
    }

    private void startCallIfAllowed(Context context) {
        // The charge stays 0 unless the peer has auth 2; in that case the peer's charge value must
        // be positive or the call is refused.
        int charge = 0;
        if (this.broadcaster.getAuth() == 2) {
            // 得到通话时单方收取的砖石
            charge = this.broadcaster.getChargeValues();
            if (charge <= 0) {
                showShortToast(getString(R.string.request_err));
                return;
            }
        }
        // Example: with a charge of 60 and a balance of 40, the buy dialog offers the account
        // screen; with a balance of 60 or more, the calling screen opens with the peer uid and the
        // whole Broadcaster object.
        if (deposit < charge) {//余额不足进买钻页面，否则跳调用页
            DialogUtils.showConfirmDialog(context, R.string.prompt_buy,
                    R.string.dialog_buy_diamond,
                    (dialog, which) -> startActivityWithData(AccountActivity.class, "0"),
                    (dialog, which) -> {
                    });
        } else {
            Intent intent = new Intent(context, CallingChatActivity.class);
            intent.putExtra("remote_user", broadcaster.getUid());
            intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
            intent.putExtra("xdL_encr_key_", "");
            intent.putExtra("Object_data", broadcaster);
            startActivity(intent);
        }
    }

    protected void handleBroadcasterResponse(String data) {
        // Handles the peer profile. On result 0 it stores the peer, caches a SimpleBroadcaster
        // copy and calls onBroadcasterLoaded.
        BroadcasterInfoResult broadcasterInfoResult
                = JsonUtils.fromJson(data, BroadcasterInfoResult.class);
        if (broadcasterInfoResult != null && broadcasterInfoResult
                .getResult() == 0) {
            this.broadcaster = broadcasterInfoResult.getData();
            BroadcasterCache.getInstance().save(new SimpleBroadcaster(this.broadcaster));
            onBroadcasterLoaded(this.broadcaster);
        }
        // Runs whether or not the profile parsed: a non-empty app-wide gift list is forwarded, and
        // the balance is taken from the app-wide user, so it stops being -1 once a user is set.
        if (MyApplication.getInstance().getGifts() != null && MyApplication.getInstance().getGifts().size() > 0) {
            onGiftsLoaded(MyApplication.getInstance().getGifts());
        }
        if (MyApplication.getBroadcaster() != null) {
            this.deposit = MyApplication.getBroadcaster().getDeposit();
        }
    }

    protected void handleSendGiftResult(Context context, Message msg) {
        // On result 0, the gift from the Bundle becomes a gift chat message with its name,
        // diamonds, icon and the server's time. It is saved under chatUid and passed to
        // onChatRecordReceived.
        SendGiftResult result = JsonUtils.fromJson((String) msg.obj,
                SendGiftResult.class);
        if (result != null && result.getResult() == 0) {
            Bundle extras = msg.getData();
            Gifts gift = JsonUtils.fromJson(
                    extras.getString("gift"), Gifts.class);
            if (gift != null) {
                String content = getString(R.string.gift_message,
                        gift.getName(), gift.getDiamonds());
                MessageBase message = MessageController.createGiftMessage(content,
                        gift.getIcon(), result.getData().getTime());
                ChatRecord record = MessageController.saveMessage(chatUid, message, true);
                onChatRecordReceived(record);
            }
            // The thanks toast and the balance update run even when the stored gift JSON fails to
            // parse.
            showShortToast(getResources().getString(R.string.thanks_gift));
            deposit = result.getData().getDeposit();
            // The new balance is written into the app-wide user and set again, so other screens
            // reading MyApplication see it.
            MyApplication.getBroadcaster().setDeposit(deposit);
            MyApplication.setBroadcaster(MyApplication.getBroadcaster());
            updateDepositText(String.valueOf(deposit));
        } else if (result != null && result.getResult() == 8) {
            DialogUtils.showConfirmDialog(context, R.string.prompt_buy, R.string.not_enough_pay,
                    (dialog, which) -> startActivityWithData(AccountActivity.class, "0"),
                    (dialog, which) -> {
                    });
        } else {
            if (result != null) {
                showShortToast(result.getMessage());
            } else {
                showShortToast(getString(R.string.request_net_err));
            }
        }
    }

    /**
     * Hooks for subclasses: the peer profile parsed, a saved gift record, the user's own info
     * refreshed, the app-wide gift list, and the new balance as text.
     */
    public abstract void onBroadcasterLoaded(Broadcaster broadcaster);

    protected abstract void onChatRecordReceived(ChatRecord record);

    public abstract void onBroadcasterUpdated(Broadcaster broadcaster);

    public abstract void onGiftsLoaded(List<Gifts> gifts);

    public abstract void updateDepositText(String deposit);
}
