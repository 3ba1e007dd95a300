package com.weltatra.yizhiliao.utils;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands Google Play purchases (original JSON + signature) to the server for checking. A purchase
 * stays pending (SpUtils2 "pending_orders") until the server has answered, so one that could not
 * be sent is sent again by resendPendingOrders. The handler gets 129001 when the server accepted
 * a purchase (balance changed), then 500002 when none is left pending, and 500002 with "errorder"
 * when it refused one, which is then dropped.
 */
public class OrderManager {
    private static final String KEY = "pending_orders";
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean hasPendingOrder() {
        return !pending().isEmpty();
    }

    public void uploadOrder(String purchaseJson, String signature) {
        List<String[]> orders = pending();
        if (indexOf(orders, purchaseJson) < 0) {
            orders.add(new String[]{purchaseJson, signature});
            SpUtils2.getInstance().putString(KEY, JsonUtils.toJson(orders));
        }
        send(purchaseJson, signature);
    }

    public void resendPendingOrders() {
        for (String[] order : pending()) {
            send(order[0], order[1]);
        }
    }

    private void send(final String purchaseJson, String signature) {
        ApiClient.getInstance().verifyPurchase(purchaseJson, signature, new HttpCallback() {
            // A failed request leaves the order pending.
            @Override
            public void onSuccess(String body) {
                BaseResult result = JsonUtils.fromJson(body, BaseResult.class);
                if (result == null) {
                    return;
                }
                List<String[]> orders = pending();
                int i = indexOf(orders, purchaseJson);
                if (i >= 0) {
                    orders.remove(i);
                    SpUtils2.getInstance().putString(KEY, JsonUtils.toJson(orders));
                }
                if (handler != null) {
                    if (result.getResult() == 0) {
                        handler.obtainMessage(129001).sendToTarget();
                        if (orders.isEmpty()) {
                            handler.obtainMessage(500002).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(500002, "errorder").sendToTarget();
                    }
                }
            }
        });
    }

    private static List<String[]> pending() {
        List<String[]> orders = JsonUtils.fromJson(SpUtils2.getInstance().getString(KEY),
                new TypeToken<List<String[]>>() { }.getType());
        return orders != null ? orders : new ArrayList<>();
    }

    private static int indexOf(List<String[]> orders, String purchaseJson) {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i)[0].equals(purchaseJson)) {
                return i;
            }
        }
        return -1;
    }
}
