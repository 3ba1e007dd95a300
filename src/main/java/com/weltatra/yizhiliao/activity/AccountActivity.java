/*
 * Runs the recharge screen: it shows the user's balance, VIP and card status from
 * MyApplication.getBroadcaster(), loads payment options from ApiClient into a commodity grid, and
 * turns a tap into either a visit to PaySelectActivity or a Google Play purchase through
 * BillingManager. Network callbacks only change fields and post message codes to mainHandler, and
 * the matching cases in handleMessage do the view work. A Google purchase needs a server order
 * first: startPurchase records the product, createOrder asks for an order,
 * handleCreateGoogleOrderSuccess launches billing, and AccountBillingListener with handlePurchases
 * consume and upload the result through OrderManager. The static order, product and selection
 * fields are shared by every instance of the screen.
 */
package com.weltatra.yizhiliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.CommodityAdapter;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Commodities;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.Countrys;
import com.weltatra.yizhiliao.model.PayMentModel;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.result.CreateOrderResult;
import com.weltatra.yizhiliao.result.PayMentResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.OrderManager;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.tjbaobao.gitee.billing.BillingListener;
import com.tjbaobao.gitee.billing.BillingManager;
import lib.analytics.events.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class AccountActivity extends BaseActivity {

    @BindView(R.id.balanceTv)
    TextView balanceTv;

    @BindView(R.id.gridview)
    GridView gridview;

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.vipDescTv)
    TextView vipDescTv;

    //会员背景
    @BindView(R.id.vipImg)
    ImageView vipImg;

    @BindView(R.id.top_bar_rightTv)
    TextView topBarRightTv;

    @BindView(R.id.topbarLayout)
    RelativeLayout topbarLayout;

    @BindView(R.id.img_package)
    ImageView img_package;
    @BindView(R.id.img_order_err)
    ImageView img_order_err;

    @BindView(R.id.top_bar_rightImg)
    ImageView topRightImg;

    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;

    @BindView(R.id.tv_kefu)
    TextView tv_kefu;

    private CommodityAdapter commodityAdapter;

    private List<Countrys> offlineChannels;

    private List<Commodities> commodities;
    /**
     * Country code handed to the adapter; 360 stays until the pay info replaces it with the first
     * country entry's code.
     */
    private int country = 360;
    private String broadcaster;
    /**
     * Raw pay-info response, kept unparsed so PaySelectActivity receives the same data through the
     * intent.
     */
    private String payMentJson;

    /**
     * Set to true by loadPayMethods when the first country offers more than one payment method or
     * a non-Google one; nothing in this class sets it back to false.
     */
    boolean hasOtherPayType = false;
    /**
     * Static, so it is shared across instances; written on each grid tap before goToPaySelect
     * sends it on.
     */
    private static Commodities selectedCommodity;
    private BillingManager billingManager;
    /**
     * orderId and productId together describe the order last created for Google billing;
     * startPurchase reuses them for a repeat tap on the same product, and onPurchaseSucceeded
     * empties both.
     */
    private static String orderId = "";
    static String productId="";
    private OrderManager orderManager;
    /**
     * Refreshed from OrderManager on every onResume and cleared by message 500002; it decides
     * whether a tap on ly_user resends orders or reloads the profile.
     */
    private static boolean hasPendingOrder = false;
    @Override
    protected void initData() {
    }

    /**
     * Besides refreshing the balance, drops the OrderManager and unregisters the billing listener
     * added in initViews; setting pageVisible to false makes updateUserInfo and
     * handleCreateGoogleOrderSuccess return early from then on.
     */
    @Override
    protected void releaseResources() {
        if(MyApplication.getInstance()!=null)
            balanceTv.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));

        if (orderManager != null) {
            orderManager = null;
        }
        billingManager.removeListener(this);
        pageVisible = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acctoun;
    }

    @Override
    protected void setupWindow() {}

    @Override
    protected void initViews() {
         setupStatusBar();
         // The broadcaster extra is passed on unchanged to PaySelectActivity and to createOrder.
         broadcaster = getIntent().getStringExtra("broadcaster");
         topBarTitleTv.setTextColor(getResources().getColor(R.color.white));
         topBarTitleTv.setText(R.string.charge_tag);
         if(MyApplication.getInstance()!=null)
            balanceTv.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        topRightImg.setImageResource(R.mipmap.icon_report);
        topRightImg.setVisibility(View.VISIBLE);
         initGridView();
         // Shows the loading dialog; message 10201 dismisses it when commodities arrive, and 104
         // dismisses it on any failure.
         loadPayMethods();
        orderManager = new OrderManager();
        // OrderManager gets this screen's handler, so what it posts goes through the same handler
        // as the network results.
        orderManager.setHandler(mainHandler);
        BillingManager tempManager = BillingManager.getInstance();
        // The listener is registered before build; if billing is already ready, pending purchases
        // are checked here, otherwise onBillingReady checks them when it reports success.
        tempManager.setListener(this, new AccountBillingListener());
        billingManager = tempManager.build(this);
        if (BillingManager.isReady) {
            checkPendingPurchases();
        }
        StatsReporter.onEvent(this,"888",null,10);
        getIntent().getBooleanExtra("auto_shut_down",false);
    }

    /**
     * True only between onResume and releaseResources; guards view updates that can arrive after
     * the page has gone.
     */
    private boolean pageVisible = false;
    @Override
    protected void onResume() {
        super.onResume();
        pageVisible = true;
        updateUserInfo();
        // The order marker follows OrderManager's pending state each time the page returns to the
        // front.
        hasPendingOrder = orderManager.hasPendingOrder();
        if(hasPendingOrder){
            img_order_err.setVisibility(View.VISIBLE);
        }else{
            img_order_err.setVisibility(View.GONE);
        }
    }
    private void setupCommodityGrid(List<Commodities> commodities) {
        commodityAdapter = new CommodityAdapter(this, commodities,country);
        gridview.setAdapter(commodityAdapter);
    }

    private void initGridView() {
        // A transparent selector hides the grid's default press highlight.
        gridview.setSelector(new ColorDrawable(0));
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            // The commodity is stored before choosePayment because goToPaySelect reads it from the
            // static field.
            selectedCommodity = commodities.get(position);
            choosePayment(commodities.get(position).getUid());
        });
    }

    private void goToPaySelect() {
        LogUtils.log(payMentJson);
        Intent intent = new Intent(this, PaySelectActivity.class);
        intent.putExtra("input_pay_ment", payMentJson);
        // This putExtra overload needs Commodities to be Serializable or Parcelable.
        intent.putExtra("input_commodities", selectedCommodity);
        intent.putExtra("broadcaster", broadcaster);
        startActivity(intent);
    }

    /**
     * Example: if the first country has one payment with payType 0 and commodities A and B, the
     * grid shows A and B, hasOtherPayType stays false, and Google gets product ids A and B, so a
     * tap buys directly. If it also has a payment of type 2, len is 2 and hasOtherPayType becomes
     * true, so taps go to PaySelectActivity, while the grid still shows the first payment's list.
     * A failed call, a non-zero result or null data posts 104 instead.
     */
    private void loadPayMethods() {
        DialogUtils.showLoading(this);
        ApiClient.getInstance().getPayInfo(new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {
                mainHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String res) {
                LogUtils.log("more", res);
                PayMentResult payMentResult = JsonUtils.fromJson(res, PayMentResult.class);
                if (payMentResult == null || payMentResult.getResult() != 0
                        || payMentResult.getData() == null
                        || payMentResult.getData().getCommodities() == null) {
                    mainHandler.obtainMessage(104).sendToTarget();
                    return;
                }
                List<Countrys> countrysList = payMentResult.getData().getCommodities();
                // Only the first country entry is read; any others in the list are ignored.
                if(!countrysList.isEmpty()&&countrysList.get(0).getPayments()!=null){
                    payMentJson=res;
                    List<PayMentModel> models=countrysList.get(0).getPayments();
                    country=countrysList.get(0).getCountry();
                    int len=models.size();
                    //有多种支付方式或非 Google 支付时需进入选择页
                    for (int i = 0; i < len; i++) {
                        PayMentModel model = models.get(i);
                        if (len>1||model.getPayType()!=0) {
                            hasOtherPayType = true;
                        }
                        // The grid is filled from the first payment method alone, whatever its
                        // type.
                        if(i==0){
                            if(model.getCommodities()!=null && !model.getCommodities().isEmpty()){
                                commodities=model.getCommodities();
                                mainHandler.obtainMessage(10201).sendToTarget();
                            }
                        }
                        //0 是google支付
                        if(model.getPayType()==0&&model.getCommodities()!=null&&!model.getCommodities().isEmpty()) {
                            LogUtils.log("google 渠道");
                            // Every commodity uid of a Google payment becomes a billing product
                            // id, so grid uids and Play product ids must match; a later Google
                            // payment in the loop overwrites the ids set by an earlier one.
                            String[] ids = new String[model.getCommodities().size()];
                            int index = 0;
                            for (int j = 0; j < model.getCommodities().size(); j++) {
                                LogUtils.log(JsonUtils.toJson(model.getCommodities().get(j)));
                                ids[index] = model.getCommodities().get(j).getUid();
                                index++;
                            }
                            BillingManager.setProductIds(ids,null);
                        }
                    }
                }

                // No commodities to show: handled like a failure, so the loading dialog goes.
                if (commodities == null) {
                    mainHandler.obtainMessage(104).sendToTarget();
                }
                //offlineChannels
                offlineChannels=payMentResult.getData().getOfflineChannels();
                if(offlineChannels!=null&&!offlineChannels.isEmpty()){
                    mainHandler.obtainMessage(10086).sendToTarget();
                }
            }
        });
    }

    private void choosePayment(String uuid) {
        //有其他支付方式时进入选择页,否则直接走 Google 支付
        if (hasOtherPayType) {
            goToPaySelect();
        }else{
            // The commodity uid doubles as the Play product id, as registered with setProductIds
            // in loadPayMethods.
            startPurchase(uuid);
        }
    }

    /**
     * Runs at start when billing is already ready, when onBillingReady succeeds, and after a
     * purchase succeeds, so purchases finished while the page was closed still get consumed and
     * uploaded.
     */
    private void checkPendingPurchases() {
        List<Purchase> pendingPurchases = billingManager.queryPurchases(this);
        if (pendingPurchases != null && pendingPurchases.size() > 0) {
            handlePurchases(pendingPurchases);
        }
    }

    /**
     * The parameter shadows the static productId, hence the qualified names. Any purchase still
     * returned by queryPurchases is handled first and blocks a new one. Example: a tap on A with
     * no stored product stores A and creates an order; once order 123 exists, another tap on A
     * launches billing again with order 123, while a tap on B stores B and creates a new order.
     */
    private void startPurchase(String productId) {
        List<Purchase> pendingPurchases = billingManager.queryPurchases(this);
        if (pendingPurchases != null && !pendingPurchases.isEmpty()) {
            handlePurchases(pendingPurchases);
        } else if (!TextUtils.isEmpty(AccountActivity.productId) && productId.equals(AccountActivity.productId)
                && !TextUtils.isEmpty(AccountActivity.orderId)) {
            billingManager.purchase(this, AccountActivity.productId, AccountActivity.orderId);
        } else {
            AccountActivity.productId = productId;
            createOrder();
        }
    }

    /**
     * A purchase whose getPurchaseState() is 1 is consumed by its token, its JSON and signature are
     * uploaded, and onPageEnd runs. Any other value only shows a waiting notice.
     */
    private void handlePurchases(List<Purchase> pendingPurchases) {
        for (int i = 0; i < pendingPurchases.size(); i++) {
            LogUtils.log("返回商品", pendingPurchases.get(i).getOriginalJson());
            if (pendingPurchases.get(i).getPurchaseState() == 1) {
                billingManager.consume(this, pendingPurchases.get(i).getPurchaseToken());
                orderManager.uploadOrder(pendingPurchases.get(i).getOriginalJson(), pendingPurchases.get(i).getSignature());
                // Runs once per purchased item, so several completed purchases open the success
                // page several times.
                onPageEnd();
            } else {
                // One notice is shown per purchase that is not in state 1.
                showToast("You have an order waiting for payment.");
            }
        }
    }
    @SuppressLint("SimpleDateFormat")
    private void updateUserInfo() {
        // Skips all view work while the page is not in front, for example when message 101 arrives
        // after releaseResources.
        if(!this.pageVisible){
            return;
        }
        if(MyApplication.getInstance()!=null){
            balanceTv.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
            long vipTime = MyApplication.getBroadcaster().getVipEndTime();
            // A VIP end time of 0 means no VIP: the badge and text are hidden and vip_desc is set
            // instead.
            if (vipTime != 0) {
                vipImg.setImageResource(R.mipmap.vip_yellow);
                String vipStr = String.format(getResources().getString(R.string.vip_time), TimeUtils.formatTime(new SimpleDateFormat(getString(R.string.data_format)), vipTime));
                this.vipDescTv.setText(vipStr);
                vipImg.setVisibility(View.VISIBLE);
                this.vipDescTv.setVisibility(View.VISIBLE);
            } else {
                vipImg.setVisibility(View.GONE);
                this.vipDescTv.setVisibility(View.GONE);
                String vipDesc = getResources().getString(R.string.vip_desc);
                SpannableString spannableString = new SpannableString(vipDesc);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_pink));
                spannableString.setSpan(colorSpan, 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                vipDescTv.setText(vipDesc);
            }
            //畅聊卡显示
            if(MyApplication.getBroadcaster().getIsValid()==1){
                vipDescTv.setVisibility(View.VISIBLE);
                long vipcardTime = Long.parseLong(MyApplication.getBroadcaster().getEndDate());
                vipDescTv.setText(TimeUtils.formatTime(new SimpleDateFormat(getString(R.string.data_format)), vipcardTime));
            }
            //底部包年包月显示
            if(MyApplication.getBroadcaster().getIsValid()==1){
                img_package.setVisibility(View.VISIBLE);
                // Levels 1, 2 and 3 each pick a package image; any other level hides it, as does a
                // card that is not valid.
                if(MyApplication.getBroadcaster().getLevel()==1){
                    img_package.setImageResource(R.mipmap.icon_package01);
                }else if(MyApplication.getBroadcaster().getLevel()==2){
                    img_package.setImageResource(R.mipmap.icon_package);
                }else if(MyApplication.getBroadcaster().getLevel()==3){
                    img_package.setImageResource(R.mipmap.icon_package1);
                }else{
                    img_package.setVisibility(View.GONE);
                }
            }else{
                img_package.setVisibility(View.GONE);
            }
        }
    }

    private AlertDialog channelDialog;

    /**
     * The dialog is built on first use and reused after that; picking an entry opens
     * ConverWebActivity with that channel's pay URL under "intend_data".
     */
    private void showOfflineChannels() {
        if (channelDialog == null) {
            channelDialog = DialogUtils.createCountryDialog(this, offlineChannels, (dialog, which) -> {
                Intent intent=new Intent(this,ConverWebActivity.class);
                intent.putExtra("intend_data",offlineChannels.get(which).getPayUrl());
                startActivity(intent);
            }, (dialog, which) -> {
                channelDialog.dismiss();
            });
        }
        channelDialog.show();
    }

    /**
     * The body reads not_support_google_pay, then the error text in parentheses, a line break, and
     * the support line with MyApplication.supportPhone; an empty errorDesc gives empty
     * parentheses.
     */
    private void showGoogleUnsupportedDialog(String errorDesc) {
        DialogUtils.showAlert(this, getString(R.string.prompt),
                getString(R.string.not_support_google_pay) + "(" + errorDesc + ")\n" + getString(R.string.contact_kefu_desc2, MyApplication.supportPhone), (dialog, which) -> {
                }, null);
    }

    private void onPageEnd() {
        try {
            // A total of 0 or less counts as a first top-up. Clearing the first-top-up VIP flag
            // updates the grid after the purchase.
            // Before the commodities have loaded there is no grid to update.
            if (MyApplication.getBroadcaster().getTotalInpour() <= 0 && commodities != null) {//首次充值
                for(int i=0; i<commodities.size(); i++ ){
                    if(commodities.get(i).isVipForFirstTopUp()){
                        commodities.get(i).setVipForFirstTopUp(false);
                    }
                }
                commodityAdapter.notifyDataSetChanged();
            }
            // Posted to the UI thread so the success page starts correctly whichever thread calls
            // onPageEnd.
            runOnUiThread(() -> {
                startActivityWithData(RechargeSuccesActivity.class,"");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so pending orders are resent even if the steps above threw.
        orderManager.resendPendingOrders();

    }

    /**
     * Uses the static productId set by startPurchase; the three zeros are fixed arguments. Success
     * posts the raw JSON as message 10202, and failure posts 104.
     */
    private void createOrder() {
        DialogUtils.showLoading(this);
        ApiClient.getInstance().createOrder(productId, broadcaster, 0, 0, 0, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {
                mainHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String res) {
                LogUtils.log("createOrder", res);
                mainHandler.obtainMessage(HTTP_GOOGLE_PAY_ORDER_SUCCESS, res).sendToTarget();
            }
        });
    }

    /**
     * Shows the loading dialog; message 101 parses the reply and 104 reports a failure, and both
     * dismiss it.
     */
    private void loadBroadcasterInfo() {
        DialogUtils.showLoading(this);
        ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {
                mainHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String res) {
                mainHandler.obtainMessage(101, res).sendToTarget();
            }
        });
    }

    /**
     * Each choice shows a success toast and dismisses the dialog before the report is sent with
     * "10000" and the chosen text, so the toast does not wait for the server reply. The click
     * handler reads reportDialog, which is assigned once create returns.
     */
    public void showReportDialog(){
            String[] rights = getResources().getStringArray(R.array.report);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            String appName = getString(io.agora.rtc.R.string.app_name);
            dialog.setTitle(getResources().getString(R.string.report)+appName);
            dialog.setItems(rights, (dialog1, which) -> {
                showShortToast(getResources().getString(R.string.retport_succ));
                reportDialog.dismiss();
                ApiClient.getInstance().report("10000",rights[which],new ReportCallback(this));
            });
            reportDialog = dialog.create();
            reportDialog.show();
    }
    private AlertDialog reportDialog;

    /**
     * Each callback returns at once when success is false.
     */
    private class AccountBillingListener extends BillingListener {
        @Override
        public void onPurchasesUpdated(List<Purchase> list, boolean success) {
            if (!success) {
                return;
            }
            for (Purchase purchase : list) {
                // Only purchases whose getSku() matches the stored productId are handled. They are
                // uploaded only when f() is true.
                if (purchase.getSku().equals(productId)) {
                    LogUtils.log("支付成功：getOriginalJson ", purchase.getOriginalJson());
                    if (purchase.f()) {
                        orderManager.uploadOrder(purchase.getOriginalJson(), purchase.getSignature());
                    }
                }
            }
        }

        @Override
        public void onBillingReady(boolean success) {
            if (!success) {
                return;
            }
            // 查询是否有未完成的购买
            checkPendingPurchases();
        }

        @Override
        public void onPurchaseSucceeded(boolean success) {
            if (!success) {
                return;
            }
            LogUtils.log("确认购买成功");
            // Clearing the stored order makes the next tap create a fresh order; the check that
            // follows then consumes and uploads the completed purchase through handlePurchases.
            orderId = "";
            productId = "";
            checkPendingPurchases();
        }

        @Override
        public void onPurchaseConsumed(String purchaseToken, boolean success) {
            if (!success) {
                return;
            }
            // handlePurchases has already run onPageEnd for this purchase.
            LogUtils.log("消耗商品成功", purchaseToken);
        }

        @Override
        public void onOperationFailed(BillingManager.BillingResultCode billingResultCode, int responseCode, boolean success) {
            if (!success) {
                return;
            }

            LogUtils.log("操作失败" + billingResultCode.name() + responseCode);
            // Code 1 is only logged; any other code shows the unsupported dialog with the result
            // name and the code joined with no separator.
            if (responseCode != 1) {
                showGoogleUnsupportedDialog(billingResultCode.name() + responseCode);
            }
        }

        @Override
        public void onPaymentFailed(BillingManager.BillingResultCode billingResultCode, boolean success) {
            if (!success) {
                return;
            }
            LogUtils.log("支付失败" + billingResultCode.name());
            showGoogleUnsupportedDialog(billingResultCode.name());
        }
    }
    /**
     * Kept distinct from 10201, which posts the commodity grid.
     */
    private static final int HTTP_GOOGLE_PAY_ORDER_SUCCESS = 10202;

    /**
     * Dismisses the loading dialog even when the page has gone, but starts billing only while it
     * is visible. Example: result 0 with data uid 123 stores "123" as orderId and launches billing
     * for productId; if purchase returns false, the unsupported dialog appears with an empty
     * reason. Any other result shows the server message or a fixed text.
     */
    private void handleCreateGoogleOrderSuccess(String json) {
        DialogUtils.dismissLoading();
        if (!pageVisible) {
            return;
        }
        CreateOrderResult result = JsonUtils.fromJson(json, CreateOrderResult.class);
        if (result != null && result.getResult() == 0) {
            orderId = String.valueOf(result.getData().getUid());
            LogUtils.log("发起支付" + orderId + "|" + productId);
            boolean loaded = billingManager.purchase(this, productId, orderId);
            if (!loaded) {
                showGoogleUnsupportedDialog("");
            }
        } else if (result != null && result.getMessage() != null) {
            showToast(result.getMessage());
        } else {
            showToast("Failure to create an order");
        }
    }


    @OnClick({
            R.id.top_bar_rightImg,
            R.id.ly_user})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_rightImg:
                showReportDialog();
                break;

            case R.id.ly_user:
                // With a pending order the tap resends stored orders; otherwise it reloads the
                // profile and balance.
                if (hasPendingOrder) {
                    orderManager.resendPendingOrders();
                } else {
                    loadBroadcasterInfo();
                }
                break;
        }
    }
    @OnClick(R.id.top_bar_backImg)
    public void backKeyPress() {
        finish();
    }
    /**
     * Receives the posted codes: 104 for a failure, 101 for profile JSON, 10201 for the grid,
     * 10202 for a created order, 10086 for offline channels, and 500002 and 129001.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 104:
                DialogUtils.dismissLoading();
                showToast(getString(R.string.request_net_err));
                break;
            case 101: {
                DialogUtils.dismissLoading();
                BroadcasterInfoResult result = JsonUtils.fromJson((String) msg.obj, BroadcasterInfoResult.class);
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    MyApplication.setBroadcaster(result.getData());
                    updateUserInfo();
                } else if (result != null) {
                    showToast(result.getMessage());
                } else {
                    showToast(getString(R.string.request_net_err));
                }
                break;
            }
            case 500002: {
                // The literal is compared with equals, so a payload of any other type simply does
                // not match.
                if ("errorder".equals(msg.obj)) {//清除订单，重新获取余额
                    loadBroadcasterInfo();
                    DialogUtils.dismissLoading();
                }
                // Every 500002 clears the pending flag and hides the marker, whatever its payload.
                hasPendingOrder = false;
                img_order_err.setVisibility(View.GONE);
                break;
            }
            case 10086:
                tv_kefu.setVisibility(View.VISIBLE);
                // Each 10086 sets the listener again, which only replaces the previous one.
                tv_kefu.setOnClickListener(v -> showOfflineChannels());
                break;
            case 129001:
                loadBroadcasterInfo();
                break;
            case 10201:
                DialogUtils.dismissLoading();
                setupCommodityGrid(commodities);
                break;
            case HTTP_GOOGLE_PAY_ORDER_SUCCESS:
                handleCreateGoogleOrderSuccess((String) msg.obj);
                break;
        }
    }


}
