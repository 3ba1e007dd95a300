/*
 * Sells VIP subscriptions through Google Play billing and confirms each purchase with the app's
 * server. initViews sets up the billing manager through onPageEnd and then loads the commodity
 * list. A subscribe button picks a commodity by its list position, createOrder asks the server for
 * an order, and the returned order id goes with the product id to purchaseSubscription. Purchases
 * reported by the billing listener, and owned subscriptions found at start while the account is
 * not valid, are sent to verifyPurchase; on success the account is refreshed and the screen
 * closes. Network callbacks only post numbered messages to mainHandler, and handleMessage does the
 * dialog and view work for each number.
 */
package com.weltatra.yizhiliao.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Subscribe;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.result.SubscribeResult;
import com.weltatra.yizhiliao.result.VipCreaDateResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.tjbaobao.gitee.billing.BillingListener;
import com.tjbaobao.gitee.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开通VIP
 */
public class AccountVipActivity extends BaseActivity {

    @BindView(R.id.topbarLayout)
    RelativeLayout topbarLayout;
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.txt_week)
    TextView txt_week;
    @BindView(R.id.txt_month)
    TextView txt_month;
    @BindView(R.id.txt_quarter)
    TextView txt_quarter;

    /**
     * Static, so the chosen product id is shared by every instance of this screen.
     * onPurchasesUpdated only forwards purchases that match it.
     */
    static String selectedProductId = "";

    /**
     * Server order id from the last successful createOrder reply, passed to purchaseSubscription
     * together with selectedProductId.
     */
    private String orderId = "";
    /**
     * Commodities from the server, in list order. Position 0 is sold by the week button, 1 by
     * month and 2 by quarter, and the same order fills the price labels.
     */
    private List<Subscribe> subscribes;
    private BillingManager billingManager;

    public AccountVipActivity() {
        // Starting with an empty list means the click guards see size 0 if a button is pressed
        // before the commodity list arrives.
        this.subscribes = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void releaseResources() {
        // Removing the listener pairs with setListener in onPageEnd, so billing events stop
        // reaching this instance once it is released.
        DialogUtils.dismissLoading();
        billingManager.removeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acctoun_vip;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        topBarTitleTv.setText(getString(R.string.packages));
        topBarBackImg.setImageResource(R.mipmap.ic_back);
        topBarTitleTv.setTextColor(getResources().getColor(R.color.black));
        // Billing setup and its listener come before the commodity request.
        onPageEnd();

        loadCommodities();
    }

    @OnClick({R.id.top_bar_backImg, R.id.btn_subscribe_month, R.id.btn_subscribe_week, R.id.btn_subscribe_quarter})
    public void onClick(View view) {
        // Each subscribe button needs the list to be long enough for its index. With two
        // commodities, for example, the quarter button does nothing. The chosen cid becomes
        // selectedProductId before createOrder reads it.
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finish();
                break;
            case R.id.btn_subscribe_week: {
                if (this.subscribes != null && this.subscribes.size() > 0) {
                    selectedProductId = String.valueOf(this.subscribes.get(0).getCid());
                    Subscribe s = this.subscribes.get(0);
                    createOrder();
                }
            }
            break;
            case R.id.btn_subscribe_month: {
                if (this.subscribes != null && this.subscribes.size() > 1) {
                    selectedProductId = String.valueOf(this.subscribes.get(1).getCid());
                    Subscribe s = this.subscribes.get(1);
                    createOrder();
                }
            }
            break;
            case R.id.btn_subscribe_quarter: {
                if (this.subscribes != null && this.subscribes.size() > 2) {
                    selectedProductId = String.valueOf(this.subscribes.get(2).getCid());
                    Subscribe s = this.subscribes.get(2);
                    createOrder();
                }
            }
            break;
        }
    }

    @Override
    protected void initData() {
    }

    //显示开通失败
    private void showGooglePayError(String message) {
        // The alert text joins the not-supported message, the billing error in parentheses and the
        // support contact line. Its button listener is empty.
        DialogUtils.showAlert(AccountVipActivity.this, getString(R.string.prompt),
                getString(R.string.not_support_google_pay) + "(" + message + ")\n" + getString(R.string.contact_kefu_desc2, MyApplication.supportPhone), (dialog, which) -> {
                }, null);

    }

    private void loadBroadcasterInfo() {
        // The account is fetched again. Message 101 stores the result in MyApplication and closes
        // the screen.
        DialogUtils.showLoading(this);
        ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                mainHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String bodyString) {
                mainHandler.obtainMessage(101, bodyString).sendToTarget();
            }
        });
    }

    //创建订单
    private void createOrder() {
        // When the account's isValid is 1, the user gets a toast and no order is created.
        if (MyApplication.getInstance().getBroadcaster().getIsValid() == 1) {
            showToast(getString(R.string.subscription_does_not_expire));
            return;
        }
        //检测订阅是否有过期，否则，无法购买
        List<Purchase> ownedSubscriptions = billingManager.queryOwnedSubscriptions(this);
        // If Google Play reports any owned subscription, no order is created and nothing is shown.
        // Only a null or empty list goes on to the server request.
        if (ownedSubscriptions == null || ownedSubscriptions.isEmpty()) {
            DialogUtils.showLoading(this);
            ApiClient.getInstance().createOrder(selectedProductId, new HttpCallback() {
                @Override
                public void onFailure(Map<String, ?> headers) {
                    mainHandler.obtainMessage(104).sendToTarget();
                    LogUtils.log("AccountVipActivity", "创建订单失败");
                }

                @Override
                public void onSuccess(String bodyString) {
                    mainHandler.obtainMessage(10202, bodyString).sendToTarget();
                }

            });
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // This is the shared failure path for every request here. It dismisses the loading
            // dialog and shows the network error with the support contact.
            case 104:   //请求失败
                DialogUtils.dismissLoading();
                showToast(getString(R.string.request_net_err)+"\n"+getString(R.string.contact_kefu_desc2, MyApplication.supportPhone));
                break;
            case 101:   //用户信息
                DialogUtils.dismissLoading();
                BroadcasterInfoResult subscribeInfoResult = JsonUtils.fromJson((String) msg.obj, BroadcasterInfoResult.class);
                // Only result 0 with data counts as success. A parsed reply with another code
                // shows its own message, and an unparsable body shows the generic network error.
                if (subscribeInfoResult != null && subscribeInfoResult.getResult() == 0 && subscribeInfoResult.getData() != null) {
                    MyApplication.getInstance().setBroadcaster(subscribeInfoResult.getData());
                    finish();
                } else if (subscribeInfoResult != null) {
                    showToast(subscribeInfoResult.getMessage());
                } else {
                    showToast(getString(R.string.request_net_err));
                }
                break;
            case 10202:  //创建订单成功，下一步去google play交易
                DialogUtils.dismissLoading();
                VipCreaDateResult vipCreaDateResult = JsonUtils.fromJson((String) msg.obj, VipCreaDateResult.class);
                // The order's oid becomes orderId. A parse failure or a non-zero result is turned
                // into message 104 instead.
                if (vipCreaDateResult != null && vipCreaDateResult.getResult() == 0) {
                    orderId = String.valueOf(vipCreaDateResult.getData().getOid());
                    LogUtils.log("创建订单", "订单ID:" + orderId + " 商品ID" + selectedProductId);
                    billingManager.purchaseSubscription(this, selectedProductId, orderId);
                } else {
                    mainHandler.obtainMessage(104).sendToTarget();
                }
                break;
            case 10102:  //服务器验证完成
                DialogUtils.dismissLoading();
                // After successful verification, the account is refreshed through
                // loadBroadcasterInfo, a purchase toast is shown and the screen closes.
                loadBroadcasterInfo();
                showShortToast(getString(R.string.bought));
                finish();
                break;
            case 30001:  //商品列表已获取
                // Prices appear only when there are at least two commodities, and the quarter
                // label also needs a third. Prices are divided by 100.0, so a price of 1999 is
                // formatted as 19.99.
                if (subscribes != null && subscribes.size() >= 2) {
                    txt_week.setText(String.format(getString(R.string.page_week), subscribes.get(0).getPrice() / 100.0));
                    txt_month.setText(String.format(getString(R.string.page_month), subscribes.get(1).getPrice() / 100.0));
                    if (subscribes.size() >= 3) {
                        txt_quarter.setText(String.format(getString(R.string.page_month3), subscribes.get(2).getPrice() / 100.0));
                    }

                    // Every commodity's cid, in list order, is given to BillingManager as a
                    // product id. For example, cids 11, 12 and 13 become "11", "12" and "13".
                    String[] productsId = new String[subscribes.size()];
                    for (int i = 0; i < subscribes.size(); i++) {
                        productsId[i] = String.valueOf(subscribes.get(i).getCid());
                    }
                    BillingManager.setProductIds(null, productsId);
                }
                break;
        }
    }


    private void loadCommodities() {
        ApiClient.getInstance().getCommodities(new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                mainHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String bodyString) {
                LogUtils.log("respose:" + bodyString);
                SubscribeResult result = JsonUtils.fromJson(bodyString, SubscribeResult.class);
                // This runs in the HTTP callback. The list is replaced only when the reply holds
                // at least one commodity, and message 30001 then fills the labels. An empty or
                // unparsable reply goes to 104.
                if (result != null && result.getData() != null && result.getData().getCommodities() != null && result.getData().getCommodities().size() > 0) {
                    subscribes = result.getData().getCommodities();
                    mainHandler.obtainMessage(30001).sendToTarget();
                } else {
                    mainHandler.obtainMessage(104).sendToTarget();
                }
            }
        });

    }

    private void onPageStart() {
        List<Purchase> purchases = billingManager.queryOwnedSubscriptions(this);
        // Each owned Google Play subscription is sent for verification while the stored account's
        // isValid is not 1. The check is repeated for every purchase.
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                if (MyApplication.getBroadcaster().getIsValid() != 1) {
                    Log.d("checkSubs", " 如果google查询到有订阅，但是账户没有订阅，重新验证 ");
                    finishPayAndSendToServer(purchases.get(i).getOriginalJson(), purchases.get(i).getSignature());
                }
            }
        }
    }

    private void onPageEnd() {
        setupStatusBar();
        // The billing singleton receives this screen's listener before build. The built instance
        // is kept for queries and purchases.
        BillingManager billingManagers = BillingManager.getInstance();
        billingManagers.setListener(this, new BillingEventListener());
        billingManager = billingManagers.build(this);
        // If billing was set up earlier, owned purchases are checked now. Otherwise onBillingReady
        // runs the same check once setup completes.
        if (BillingManager.isReady) {
            onPageStart();
        }
    }

    /**
     * 支付平台监听
     */
    private class BillingEventListener extends BillingListener {
        @Override
        public void onQuerySuccess(boolean isSuccess) {
            //查询历史已完成订阅
            if (!isSuccess) return;
            // After a successful query, every owned subscription is sent to
            // finishPayAndSendToServer.
            List<Purchase> purchases = billingManager.queryOwnedSubscriptions(AccountVipActivity.this);
            for (int i = 0; i < purchases.size(); i++) {
                finishPayAndSendToServer(purchases.get(i).getOriginalJson(), purchases.get(i).getSignature());
            }
        }

        @Override
        public void onBillingReady(boolean isSuccess) {
            // Each callback here returns early when isSuccess is false.
            if (!isSuccess) return;
            LogUtils.log("内购服务初始化完成");
            AccountVipActivity.this.onPageStart();
        }

        @Override
        public void onPurchaseConsumed(String productId, boolean isSuccess) {
            if (!isSuccess) return;
            LogUtils.log("消耗商品成功", productId);
        }

        // 处理支付完成
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases, boolean isSuccess) {
            if (!isSuccess) return;
            for (Purchase purchase : purchases) {

                // 商品ID一致且支付成功
                if ((purchase.getSku().equals(selectedProductId)) && purchase.f()) {
                    LogUtils.log("支付成功", purchase.getOriginalJson());
                    finishPayAndSendToServer(purchase.getOriginalJson(), purchase.getSignature());
                }
            }
        }

        @Override
        public void onOperationFailed(BillingManager.BillingResultCode code, int responseCode, boolean isSuccess) {
            if (!isSuccess) return;
            LogUtils.log("操作失败" + code.name() + responseCode);
            // A responseCode of 1 is only logged. Any other code also shows the error dialog, with
            // the enum name followed directly by the number.
            if (responseCode != 1) {
                showGooglePayError(code.name() + responseCode);
            }
        }

        @Override
        public void onPaymentFailed(BillingManager.BillingResultCode code, boolean isSuccess) {
            if (!isSuccess) return;
            LogUtils.log("支付失败" + code.name());
            showGooglePayError(code.name());
        }
    }

    /**
     * 完成谷歌内购 发送回服务器
     */
    private void finishPayAndSendToServer(final String signature, final String receipt) {
        // Both callers pass the purchase's original JSON first and its signature second, and
        // verifyPurchase receives them in that order.
        Log.d("finishPayAndsendToSer", signature + "  " + receipt);
        DialogUtils.showLoading(this);
        ApiClient.getInstance().verifyPurchase(signature, receipt, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                mainHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String bodyString) {
                BaseResult result = JsonUtils.fromJson(bodyString, BaseResult.class);
                // Only result 0 counts as verified and leads to 10102. Any other result, or an
                // unparsable body, goes to 104.
                if (result != null && result.getResult() == 0) {
                    mainHandler.obtainMessage(10102).sendToTarget();
                } else {
                    mainHandler.obtainMessage(104).sendToTarget();
                }
            }
        });
    }
}
