/*
 * Stand-in for the Google Play billing helper. There is no Play Store here, so billing answers
 * unpaid: it sets up, owns no purchases, and every purchase fails through the registered
 * listeners (onPaymentFailed). Only a test may change that, by calling setPaidForTest(true): a
 * purchase then succeeds, as an unsigned purchase (empty signature).
 * Listener events are posted to the main thread, after the calling code has returned.
 */
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.os.Handler;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

public class BillingManager {
    /** The operation an event belongs to. */
    public enum BillingResultCode {
        PURCHASE, CONSUME
    }

    private static final BillingManager INSTANCE = new BillingManager();

    /** Whether billing is set up. */
    public static boolean isReady;
    private static boolean paid;
    private static final Set<String> issued = Collections.synchronizedSet(new HashSet<>());

    private final Map<Activity, BillingListener> listeners = new LinkedHashMap<>();
    private final List<Purchase> ownedInApp = new ArrayList<>();
    private final List<Purchase> ownedSubs = new ArrayList<>();
    private Handler handler;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in logs nothing. */
    public static void setDebug(boolean on) {
    }

    /**
     * Test hook (no app code calls it): with true, purchases succeed; with false billing answers
     * unpaid again and forgets the purchases made meanwhile.
     */
    public static void setPaidForTest(boolean on) {
        paid = on;
        if (!on) {
            INSTANCE.ownedInApp.clear();
            INSTANCE.ownedSubs.clear();
        }
    }

    /** Play's answer to a server checking a purchase: whether Play issued that purchase token. */
    public static boolean isIssued(String purchaseToken) {
        return issued.contains(purchaseToken);
    }

    /** Registers the product ids; the app buys only ids it registered, so they need not be kept. */
    public static void setProductIds(String[] inApp, String[] subs) {
    }

    /** Registers the activity's listener. */
    public void setListener(Activity activity, BillingListener listener) {
        listeners.put(activity, listener);
    }

    /** Drops the activity's listener. */
    public void removeListener(Activity activity) {
        listeners.remove(activity);
    }

    /** Sets billing up; the first time, the listeners hear onBillingReady. */
    public BillingManager build(Activity activity) {
        if (handler == null) {
            handler = new Handler(activity.getMainLooper());
        }
        if (!isReady) {
            handler.post(() -> isReady = true);
            post(activity, BillingListener::onBillingReady);
        }
        return this;
    }

    /** Owned in-app purchases. */
    public List<Purchase> queryPurchases(Activity activity) {
        return new ArrayList<>(ownedInApp);
    }

    /** Owned subscriptions. */
    public List<Purchase> queryOwnedSubscriptions(Activity activity) {
        return new ArrayList<>(ownedSubs);
    }

    /** Buys an in-app product for a server order; false when billing is not set up. */
    public boolean purchase(Activity activity, String productId, String orderId) {
        return buy(activity, productId, orderId, ownedInApp, false);
    }

    /** Subscribes to a product for a server order; false when billing is not set up. */
    public boolean purchaseSubscription(Activity activity, String productId, String orderId) {
        return buy(activity, productId, orderId, ownedSubs, true);
    }

    /** Consumes an owned in-app purchase, by its token. */
    public void consume(Activity activity, String purchaseToken) {
        if (ownedInApp.removeIf(p -> p.getPurchaseToken().equals(purchaseToken))) {
            post(activity, (l, self) -> l.onPurchaseConsumed(purchaseToken, self));
        }
    }

    private boolean buy(Activity activity, String productId, String orderId, List<Purchase> owned,
                        boolean subscription) {
        if (!isReady) {
            return false;
        }
        if (!paid) {
            post(activity, (l, self) -> l.onPaymentFailed(BillingResultCode.PURCHASE, self));
        } else {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("orderId", orderId);
            fields.put("productId", productId);
            String token = UUID.randomUUID().toString();
            issued.add(token);
            fields.put("purchaseToken", token);
            fields.put("purchaseState", 1);
            fields.put("autoRenewing", subscription);
            Purchase purchase;
            try {
                purchase = new Purchase(new JSONObject(fields).toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            owned.add(purchase);
            post(activity, (l, self) -> l.onPurchasesUpdated(Collections.singletonList(purchase), self));
            post(activity, BillingListener::onPurchaseSucceeded);
        }
        return true;
    }

    /** Sends an event to every listener; the flag tells whether it is from that listener's activity. */
    private void post(Activity source, BiConsumer<BillingListener, Boolean> event) {
        handler.post(() -> {
            for (Map.Entry<Activity, BillingListener> e : new ArrayList<>(listeners.entrySet())) {
                event.accept(e.getValue(), e.getKey() == source);
            }
        });
    }
}
