package com.weltatra.yizhiliao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.MatchBroadcaster;
import com.weltatra.yizhiliao.utils.GlideUtils;

/**
 * The anchor random match landed on, with its price and the countdown to the call. When the
 * countdown is stopped (balance too low) it says so and offers a top-up; cancel asks for
 * another match.
 */
public class MatchDialog extends Dialog {
    private final TextView countdownTv;
    private final View tipTv;
    private final View rechargeBtn;
    private OnRechargeListener rechargeListener;
    /** The package's listener (the simple name here means DialogInterface's). */
    private com.weltatra.yizhiliao.dialog.OnCancelListener cancelListener;

    public MatchDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_match);
        countdownTv = findViewById(R.id.matchCountdown);
        tipTv = findViewById(R.id.matchTip);
        rechargeBtn = findViewById(R.id.btn_recharge);
        rechargeBtn.setOnClickListener(v -> {
            if (rechargeListener != null) {
                rechargeListener.onRecharge();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setBroadcaster(MatchBroadcaster broadcaster, String price) {
        GlideUtils.loadCircleImage(broadcaster.getPortrait(), (ImageView) findViewById(R.id.matchAvatar));
        ((TextView) findViewById(R.id.matchPrice)).setText(price);
    }

    /** Shows the seconds left; running false means the countdown stopped for lack of balance. */
    public void setCountdown(int seconds, boolean running) {
        countdownTv.setText(String.valueOf(seconds));
        if (!running) {
            tipTv.setVisibility(View.VISIBLE);
            rechargeBtn.setVisibility(View.VISIBLE);
        }
    }

    /** A finished countdown is hidden; a new one starts without the low-balance offer. */
    public void setFinished(boolean finished) {
        countdownTv.setVisibility(finished ? View.GONE : View.VISIBLE);
        if (!finished) {
            tipTv.setVisibility(View.GONE);
            rechargeBtn.setVisibility(View.GONE);
        }
    }

    public void setOnRechargeListener(OnRechargeListener listener) {
        rechargeListener = listener;
    }

    public void setOnCancelListener(com.weltatra.yizhiliao.dialog.OnCancelListener listener) {
        cancelListener = listener;
    }
}
