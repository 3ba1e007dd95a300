/*
 * Runs a gift-wheel game inside a call. The spin button calls spin(), which picks the gift at
 * random before any animation, plays the rotation and, when it ends, calls send() to buy that gift
 * for the peer. The spinning flag ties these steps together: it blocks new spins from the moment
 * one starts until the server answers, on success or failure.
 */
package com.weltatra.yizhiliao.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.result.SendGiftResult;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The gift turntable of a call: a spin tells the listener the game started (the screen tells the
 * peer), turns the wheel and lands on a random gift of the gift list, which is sent to the peer
 * through the server (paid from the balance); a sent gift goes to the listener with the id the
 * server confirmed.
 */
public class GiftTurntableDialog extends AlertDialog {
    private final Activity activity;
    private final String peerUid;
    private final TurntableListener listener;
    private boolean spinning;

    public interface TurntableListener {
        void onGiftWon(Gifts gift, int giftId);

        void onGameStart();
    }

    public GiftTurntableDialog(Activity activity, String peerUid, TurntableListener listener) {
        super(activity);
        this.activity = activity;
        this.peerUid = peerUid;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_turntable);
        findViewById(R.id.turntableCloseTv).setOnClickListener(v -> dismiss());
        findViewById(R.id.spinTv).setOnClickListener(v -> spin());
    }

    private void spin() {
        List<Gifts> gifts = MyApplication.getInstance().getGifts();
        // A null gift list cancels the spin. The list must also not be empty, since nextInt needs
        // a positive bound.
        if (spinning || gifts == null) {
            return;
        }
        spinning = true;
        // The game-start callback fires before the outcome is known, so the listener hears of it
        // even when the send later fails.
        listener.onGameStart();
        Gifts gift = gifts.get(new Random().nextInt(gifts.size()));
        // 1080 degrees is three full turns about the wheel's centre (0.5, 0.5 of its own size).
        // The send is delayed by the same 2000 ms as the animation, so the request goes out as the
        // wheel stops.
        Animation turn = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(2000);
        findViewById(R.id.wheelImg).startAnimation(turn);
        findViewById(R.id.wheelImg).postDelayed(() -> send(gift), 2000);
    }

    private void send(Gifts gift) {
        ApiClient.getInstance().sendGift(String.valueOf(gift.getUid()), peerUid, "1", new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                spinning = false;
                SendGiftResult result = JsonUtils.fromJson(body, SendGiftResult.class);
                // Result 0 means the gift was sent: the balance is replaced by the server's
                // deposit and the listener gets the won gift with the id from the reply. Result 8
                // shows the not-enough-balance text; anything else, including an unparsable body,
                // shows the generic error.
                if (result != null && result.getResult() == 0) {
                    MyApplication.getBroadcaster().setDeposit(result.getData().getDeposit());
                    listener.onGiftWon(gift, result.getData().getUid());
                } else {
                    Toast.makeText(activity, result != null && result.getResult() == 8
                            ? activity.getString(R.string.not_enough_pay) : activity.getString(R.string.request_err), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Map<String, ?> error) {
                spinning = false;
            }
        });
    }
}
