/*
 * Stand-in for a Google Play purchase: its original JSON and signature. The stand-in billing
 * (com.tjbaobao.gitee.billing.BillingManager) makes these only when a test allows purchases.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject fields;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.fields = new JSONObject(json);
    }

    /** The original JSON. */
    public String getOriginalJson() {
        return json;
    }

    /** The purchase state (1 = purchased). */
    public int getPurchaseState() {
        return fields.optInt("purchaseState");
    }

    /** The purchase token (used to consume). */
    public String getPurchaseToken() {
        return fields.optString("purchaseToken");
    }

    /** The signature of the JSON. */
    public String getSignature() {
        return signature;
    }

    /** The product id. */
    public String getSku() {
        return fields.optString("productId");
    }

    /** Whether it is an auto-renewing subscription. */
    public boolean f() {
        return fields.optBoolean("autoRenewing");
    }
}
