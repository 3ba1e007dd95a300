package com.weltatra.yizhiliao.dialog;

/** The user chose to top up from the dialog (MatchDialog's recharge button). */
public interface OnRechargeListener {
    void onRecharge();
}
