/*
 * Top-up screen: the user picks a country and a payment channel for one commodity, then pays
 * through in-app billing or a web order. initViews reads the commodity and peer uid from the
 * intent, and initCommodities builds the country list from the "input_pay_ment" JSON.
 * selectCountry keeps only the channels offering a commodity of the same value. Billing payments
 * go through buyWithGooglePay, createOrder and message 10202 to billingManager.purchase, and
 * PurchaseListener then uploads and consumes the result. Other channels create an order and open
 * the returned URL. The static pendingPurchaseId and the orderUid field carry the current order
 * between these steps.
 */
package com.weltatra.yizhiliao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.PaymentAdapter;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Commodities;
import com.weltatra.yizhiliao.model.CodaPayResult;
import com.weltatra.yizhiliao.model.Countrys;
import com.weltatra.yizhiliao.model.PayMentModel;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.result.CreateOrderResult;
import com.weltatra.yizhiliao.result.PayMentResult;
import com.weltatra.yizhiliao.utils.ActivityUtils;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.OrderManager;
import com.tjbaobao.gitee.billing.BillingListener;
import com.tjbaobao.gitee.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PaySelectActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity instance; it holds the commodity uid of the order in
     * progress. PurchaseListener matches purchase SKUs against it, and onPurchaseSucceeded clears
     * it.
     */
    static String pendingPurchaseId = "";
    private BillingManager billingManager;
    /**
     * Set to null in releaseResources.
     */
    private OrderManager orderRecorder;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_rightTv)
    TextView topBarRightTv;
    @BindView(R.id.top_bar_rightImg)
    ImageView topRightImg;
    @BindView(R.id.topbarLayout)
    RelativeLayout topbarLayout;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_diamond)
    TextView tvDiamond;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.top_up)
    TextView tvTopUp;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_country)
    TextView tvCountry;
    @BindView(R.id.chose_country)
    ConstraintLayout choseCountry;
    /**
     * Starts as the intent's commodity, whose value selects the matching commodity in each
     * channel; showCommodityInfo then replaces it with the selected channel's match.
     */
    private Commodities commodity;
    /**
     * 0 means in-app billing; any other value means a web order. It is set in startPayment from
     * the selected channel.
     */
    private int payType = 0;
    /**
     * Default until selectCountry runs; it is sent with each order and checked in the 10202 branch
     * for the external browser route.
     */
    private int countryCode = 360;
    private String broadcasterUid;
    private PayMentModel selectedPayment;
    /**
     * Prepended to the transaction id in the 10203 branch.
     */
    private String webUrlPrefix = "";
    /**
     * Server order uid from the last created order; empty means no order exists, and
     * buyWithGooglePay reuses a non-empty one for the same product.
     */
    private String orderUid = "";
    private List<Countrys> countries;
    private Countrys selectedCountry;
    private PaymentAdapter paymentAdapter;
    private AlertDialog reportDialog;
    private AlertDialog countryDialog;

    private void createOrder() {
        // Needs selectedPayment to be set. Success posts 10202 with the response JSON; failure
        // posts 104.
        DialogUtils.showLoading(PaySelectActivity.this);
        ApiClient.getInstance().createOrder(pendingPurchaseId, broadcasterUid, payType, countryCode,
                selectedPayment.getChannelType(), new HttpCallback() {
                    @Override
                    public void onFailure(Map<String, ?> extras) {
                        mainHandler.obtainMessage(104).sendToTarget();
                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtils.log("createOrder", data);
                        mainHandler.obtainMessage(10202, data).sendToTarget();
                    }
                });
    }

    private void onPageEnd() {

        try {
            // Posted with runOnUiThread, so this method may be called from any thread.
            // resendPendingOrders still runs if starting the success page throws.
            runOnUiThread(() -> startActivityWithData(RechargeSuccesActivity.class, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on the calling thread right after posting the page start, so it does not wait for
        // the success page to open.
        orderRecorder.resendPendingOrders();
    }

    private void fetchPaymentInfo() {
        // Refreshes the user's own info: 101 on success, 104 on failure. The 129001 message, and
        // 500002 with "errorder", trigger it.
        ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> extras) {
                mainHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String data) {
                Log.e("aaa", "response" + data);
                mainHandler.obtainMessage(101, data).sendToTarget();
            }
        });
    }

    private void initCommodities() {
        String input_pay_ment = getIntent().getStringExtra("input_pay_ment");
        LogUtils.log(input_pay_ment);
        // Without the extra, or with no countries, the screen gets no adapter or listeners. JSON
        // that fails to parse makes requireNonNull throw.
        if (input_pay_ment == null || input_pay_ment.isEmpty()) {
            return;
        }
        PayMentResult payMent = Objects.requireNonNull(JsonUtils.fromJson(input_pay_ment, PayMentResult.class));
        countries = payMent.getData().getCommodities();
        if (countries == null || countries.isEmpty()) {
            return;
        }
        tvTopUp.setOnClickListener(view -> {
            startPayment();
        });
        // The adapter must exist before selectCountry below, which fills it.
        paymentAdapter = new PaymentAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(paymentAdapter);
        selectedCountry = countries.get(0);
        selectCountry(selectedCountry);
        paymentAdapter.setOnPaymentClickListener((payment) -> {
            // A second tap on the selected channel starts payment; a tap on another channel only
            // selects it and refreshes the commodity display.
            if (selectedPayment == payment) {
                startPayment();
            } else {
                selectedPayment = payment;
                showCommodityInfo();
            }
        });

        choseCountry.setOnClickListener((view) -> {
            showCountryPicker();
        });
    }

    private void startPayment() {
        // Relies on selectedPayment and commodity, both set through selectCountry and
        // showCommodityInfo.
        payType = selectedPayment.getPayType();

        //支付类型  0为googlePay，其他为web支付
        if (payType == 0) {
            buyWithGooglePay(commodity.getUid());

        } else {
            pendingPurchaseId = commodity.getUid();
            createOrder();
        }
    }

    private void showCountryPicker() {
        // Built once and reused. Picking an item selects that country; the other button dismisses
        // the dialog.
        if (countryDialog == null) {
            countryDialog = DialogUtils.createCountryDialog(PaySelectActivity.this, countries,
                    (dialogInterface, i) -> {
                        selectCountry(countries.get(i));
                    },
                    (dialogInterface, i) -> {
                        countryDialog.dismiss();
                    });
        }
        countryDialog.show();
    }

    private void restorePurchases() {
        List<Purchase> purchases = billingManager.queryPurchases(this);
        // A null or empty result leaves nothing to finish.
        if (purchases != null && purchases.size() > 0) {
            handlePurchases(purchases);
        }
    }

    private void showCommodityInfo() {
        // selectCountry leaves exactly one commodity per kept channel, so index 0 is the match.
        commodity = selectedPayment.getCommodities().get(0);
        GlideUtils.loadImage(commodity.getIcon(), ivIcon);
        tvDiamond.setText(commodity.getName());
        tvFree.setVisibility(View.GONE);
        // A first-top-up VIP item shows its value as the bonus while the user's total top-up is 0
        // or less. Otherwise a positive bonus is shown, for example 20 for a bonus of 20, and with
        // neither the label stays hidden.
        if (commodity.isVipForFirstTopUp() &&
                MyApplication.getBroadcaster().getTotalInpour() <= 0) {

            tvFree.setVisibility(View.VISIBLE);
            tvFree.setText(getString(R.string.give_diamond, commodity.getValue() + ""));

        } else if (commodity.getBonus() > 0) {
            tvFree.setVisibility(View.VISIBLE);
            tvFree.setText(getString(R.string.give_diamond, commodity.getBonus() + ""));
        }
    }

    @OnClick({R.id.top_bar_backImg, R.id.top_bar_rightImg})
    public void onClick(View view) {
        // Back closes the screen; the right icon opens the report dialog for the app.
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finish();
                break;
            case R.id.top_bar_rightImg:
                showAppReportDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void releaseResources() {
        // Also removes this activity's listener from the shared BillingManager.
        if (this.orderRecorder != null) {
            this.orderRecorder = null;
        }
        billingManager.removeListener(this);
    }

    @Override
    protected void initViews() {
        setupStatusBar();
        ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // The commodity must be read before initCommodities, because selectCountry compares each
        // channel's commodities with its value.
        commodity = (Commodities) getIntent().getSerializableExtra("input_commodities");
        broadcasterUid = getIntent().getStringExtra("broadcaster");
        topRightImg.setImageResource(R.mipmap.icon_report);
        topRightImg.setVisibility(View.VISIBLE);
        topBarBackImg.setImageResource(R.mipmap.icon_back_white);
        topBarTitleTv.setTextColor(getResources().getColor(R.color.white));
        topBarRightTv.setVisibility(View.INVISIBLE);
        topBarTitleTv.setText(R.string.activity_account);
        initCommodities();

        // orderRecorder is created before billing starts, since restorePurchases below may already
        // call uploadOrder.
        this.orderRecorder = new OrderManager();
        this.orderRecorder.setHandler(this.mainHandler);

        // BillingManager is a singleton. If it is already ready, owned purchases are restored at
        // once; otherwise onBillingReady does it later.
        BillingManager manager = BillingManager.getInstance();//google 购买
        manager.setListener(this, new PurchaseListener());
        billingManager = manager.build(this);
        if (BillingManager.isReady) {
            this.restorePurchases();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payselect;
    }

    private void handlePurchases(List<Purchase> purchases) {
        // Each purchase with b() equal to 1 goes to billingManager.consume and is reported with a() and
        // d(), and each such purchase opens the success page; any other value only shows a
        // pending-order toast.
        for (int i = 0; i < purchases.size(); i++) {
            LogUtils.log("返回商品", purchases.get(i).getOriginalJson());
            // A purchase is consumed and its JSON and signature uploaded before the success page
            // is posted.
            if (purchases.get(i).getPurchaseState() == 1) {
                this.billingManager.consume(this, purchases.get(i).getPurchaseToken());//消费商品
                this.orderRecorder.uploadOrder(purchases.get(i).getOriginalJson(), purchases.get(i).getSignature());
                onPageEnd();
            } else {
                showToast("You have an order waiting for payment.");
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 101: the user's own info; a valid result replaces the app-wide user, and anything
            // else shows the server message or a network error.
            case 101:
                DialogUtils.dismissLoading();
                BroadcasterInfoResult resultBroadcaster = JsonUtils.fromJson(
                        (String) msg.obj, BroadcasterInfoResult.class);
                if (resultBroadcaster != null
                        && resultBroadcaster.getResult() == 0
                        && resultBroadcaster.getData() != null) {
                    MyApplication.setBroadcaster(resultBroadcaster.getData());
                } else if (resultBroadcaster != null) {
                    showToast(resultBroadcaster.getMessage());
                } else {
                    showToast(getString(R.string.request_net_err));
                }
                break;
            case 129001:
                fetchPaymentInfo();
                break;
            // 10202: order created. The order uid is kept, then the web branch opens the payment
            // URL or the billing branch launches the purchase for pendingPurchaseId.
            case 10202:
                DialogUtils.dismissLoading();
                CreateOrderResult orderResult = JsonUtils.fromJson((String) msg.obj, CreateOrderResult.class);
                LogUtils.log("pay||" + msg.obj);
                if (orderResult != null && orderResult.getResult() == 0) {
                    orderUid = String.valueOf(orderResult.getData().getUid());
                    if (payType != 0) {
                        String url = orderResult.getData().getPayInfo().getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // 该渠道要从手机浏览器打开链接
                            if (payType == 3 && countryCode == 458 && selectedPayment.getChannelType() == 1) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                                return;
                            }
                            Intent intent = new Intent(this, ConverWebActivity.class);
                            intent.putExtra("intend_data", url);
                            intent.putExtra("Object_data", orderUid);
                            intent.putExtra("diamond", commodity.getName());
                            startActivity(intent);
                        } else {
                            // An empty URL goes through the 104 path to show the network error.
                            mainHandler.obtainMessage(104).sendToTarget();
                        }
                    } else {
                        // A false return means the billing flow could not start, so the
                        // not-supported dialog shows with an empty error.
                        if (!billingManager.purchase(this, pendingPurchaseId, orderUid)) {
                            showNotSupportDialog("");
                        }
                    }
                } else if (orderResult != null) {
                    // The result code is appended to the error text; for example, result 5 shows
                    // the network error followed by 5.
                    showToast(getString(R.string.request_net_err) + orderResult.getResult());
                } else {
                    showToast(getString(R.string.request_net_err));
                }
                break;
            case 10203:
                // 10203 opens CommondWebActivity with webUrlPrefix plus the transaction id, but
                // only when the init result code is 0.
                CodaPayResult payResult = JsonUtils.fromJson((String) msg.obj, CodaPayResult.class);
                if (payResult != null && payResult.getInitResult().getResultCode() == 0) {
                    Intent intent = new Intent(this, CommondWebActivity.class);
                    intent.putExtra("web_url", webUrlPrefix + payResult.getInitResult().getTxnId());
                    intent.putExtra("web_title", commodity.getName());
                    startActivity(intent);
                }
                break;
            case 500002:
                if ("errorder".equals(msg.obj)) {
                    fetchPaymentInfo();
                    DialogUtils.dismissLoading();
                }
                break;
            case 104:
                // 104: any failed request; hides loading and shows the network error.
                DialogUtils.dismissLoading();
                showToast(getString(R.string.request_net_err));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
    }

    private void showNotSupportDialog(String error) {
        // The text is the not-supported message, the error in parentheses and a support line with
        // MyApplication.supportPhone; OK does nothing.
        DialogUtils.showAlert(this, getString(R.string.prompt),
                getString(R.string.not_support_google_pay) + "(" + error + ")"
                        + "\n" + getString(R.string.contact_kefu_desc2, MyApplication.supportPhone),
                (dialog, which) -> {

                },
                null);
    }

    private void buyWithGooglePay(String purchID) {
        LogUtils.log("toBuyGooglePay   purchID= " + purchID);
        // Owned purchases are finished first, so a new order starts only when none are left.
        List<Purchase> purchases = billingManager.queryPurchases(this);
        if (purchases != null && !purchases.isEmpty()) {
            handlePurchases(purchases);
        } else if (TextUtils.isEmpty(pendingPurchaseId) || !purchID.equals(pendingPurchaseId)
                || TextUtils.isEmpty(orderUid)) {
            pendingPurchaseId = purchID;
            createOrder();
        } else {
            // 已有同一商品的未支付订单，直接发起购买
            this.billingManager.purchase(this, pendingPurchaseId, orderUid);
        }
    }

    private void selectCountry(Countrys data) {
        // The country code changes even when the country has no payments; in that case the list
        // and the selection stay as they were.
        countryCode = data.getCountry();
        if (data.getPayments().size() > 0) {
            tvCountry.setText(data.getCountryName());
            List<PayMentModel> temp = new ArrayList<>();
            for (int i = 0; i < data.getPayments().size(); i++) {
                PayMentModel model = data.getPayments().get(i);
                LogUtils.log(model);
                if (model.getCommodities() != null && !model.getCommodities().isEmpty()) {
                    Commodities target = null;
                    for (int j = 0; j < model.getCommodities().size(); j++) {
                        // The last commodity with an equal value wins, and the channel's list is
                        // replaced in place by that one item, so the country data itself is
                        // narrowed.
                        if (model.getCommodities().get(j).getValue().equals(commodity.getValue())) {
                            target = model.getCommodities().get(j);
                        }
                    }
                    if (target != null) {
                        List<Commodities> comms = new ArrayList<Commodities>();
                        comms.add(target);
                        model.setCommodities(comms);
                        temp.add(model);
                    }
                }
            }
            // The first filtered channel is always selected and shown.
            paymentAdapter.setSelectedPosition(0);
            paymentAdapter.setData(temp);
            paymentAdapter.setCountry(data.getCountry());
            selectedPayment = temp.get(0);//固定选中第一个
            showCommodityInfo();
        }
    }

    public void showAppReportDialog() {
        final String[] data = getResources().getStringArray(R.array.report);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is the report label followed by the app name, and the report goes to the fixed
        // uid "10000".
        String name = getString(io.agora.rtc.R.string.app_name);
        builder.setTitle(getResources().getString(R.string.report) + name);
        builder.setItems(data, (dialogInterface, which) -> {
            showShortToast(getResources().getString(R.string.retport_succ));
            reportDialog.dismiss();
            ApiClient.getInstance().report("10000", data[which], new ReportCallback(this));
        });
        reportDialog = builder.create();
        reportDialog.show();
    }

    /**
     * Each callback returns at once when update is false.
     */
    private class PurchaseListener extends BillingListener {

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases, boolean update) {
            if (!update) {
                return;
            }
            for (Purchase purchase : purchases) {
                // Only purchases whose SKU matches the pending product, and for which f() is true,
                // are uploaded.
                if (purchase.getSku().equals(
                        PaySelectActivity.pendingPurchaseId)) {
                    LogUtils.log("支付成功：getOriginalJson ", purchase.getOriginalJson());
                    if (purchase.f()) {
                        orderRecorder.uploadOrder(purchase.getOriginalJson(), purchase.getSignature());
                    }
                }
            }
        }

        @Override
        public void onBillingReady(boolean update) {
            if (!update) {
                return;
            }
            restorePurchases();
        }

        @Override
        public void onPurchaseSucceeded(boolean update) {
            if (!update) {
                return;
            }
            // Clearing both values makes the next buyWithGooglePay create a fresh order;
            // restorePurchases then consumes and uploads what was bought.
            orderUid = "";
            pendingPurchaseId = "";
            LogUtils.log("确认购买成功");
            restorePurchases();
        }

        @Override
        public void onPurchaseConsumed(String token, boolean update) { //消费商品 回调
            if (!update) {
                return;
            }
            // A consumed purchase opens the success page and resends pending orders.
            onPageEnd();
            LogUtils.log("消耗商品成功", token);
        }

        @Override
        public void onOperationFailed(BillingManager.BillingResultCode resultCode, int purchaseType, boolean update) {//操作失败 回调
            if (!update) {
                return;
            }
            LogUtils.log("操作失败" + resultCode.name() + purchaseType);
            // Failures with purchaseType 1 are only logged; any other type shows the not-supported
            // dialog with the code name and type.
            if (purchaseType != 1) {
                showNotSupportDialog(resultCode.name() + purchaseType);
            }
        }

        @Override
        public void onPaymentFailed(BillingManager.BillingResultCode resultCode, boolean update) {//支付失败 回调
            if (!update) {
                return;
            }
            LogUtils.log("支付失败" + resultCode.name());

            // Every payment failure shows the not-supported dialog with the result code name.
            showNotSupportDialog(resultCode.name());
        }
    }
}
