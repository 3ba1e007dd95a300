/*
 * Stand-in for the billing helper's listener. Every event is sent to every registered listener;
 * the trailing flag tells whether it came from this listener's own activity.
 */
package com.tjbaobao.gitee.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public abstract class BillingListener {
    /** Billing is set up. */
    public void onBillingReady(boolean self) {
    }

    /** Purchases arrived from a purchase flow. */
    public void onPurchasesUpdated(List<Purchase> purchases, boolean self) {
    }

    /** A purchase was acknowledged. */
    public void onPurchaseSucceeded(boolean self) {
    }

    /** A purchase was consumed. */
    public void onPurchaseConsumed(String purchaseToken, boolean self) {
    }

    /** Owned purchases were queried (the stand-in's queries answer at once, so it never calls this). */
    public void onQuerySuccess(boolean self) {
    }

    /** An operation failed with a Play response code. */
    public void onOperationFailed(BillingManager.BillingResultCode code, int responseCode, boolean self) {
    }

    /** A payment failed. */
    public void onPaymentFailed(BillingManager.BillingResultCode code, boolean self) {
    }
}
