package com.weltatra.yizhiliao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the low-balance broadcast "no_enouth_money" a call screen registers for and hands it to
 * the screen's listener (none once cleared).
 */
public class NoEnouthMoneyReceiver extends BroadcastReceiver {
    private OnNoMoneyListener listener;

    public interface OnNoMoneyListener {
        void onNoMoney();
    }

    public void setOnNoMoneyListener(OnNoMoneyListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNoMoney();
        }
    }
}
