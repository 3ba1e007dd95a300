/*
 * Shows a peer's gift request during a call and routes the user's answer. The message is kept from
 * the constructor and read only in onCreate, which builds the view when the dialog is first shown.
 * The icon and the gift_asked text, filled with the gift's name and diamond price, both come from
 * that message.
 */
package com.weltatra.yizhiliao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.rongcloud.ui.message.GetGiftMessage;
import com.weltatra.yizhiliao.utils.GlideUtils;

/**
 * In a call, the peer asked for a gift (GetGiftMessage): this shows it and, on OK, hands the gift
 * id to the listener, which sends the gift.
 */
public class GiftReceivedDialog extends Dialog {
    private final GetGiftMessage message;
    private final OnSendListener listener;

    public interface OnSendListener {
        void onSend(int giftId);
    }

    public GiftReceivedDialog(Context context, int theme, GetGiftMessage message, OnSendListener listener) {
        super(context, theme);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_gift);
        GlideUtils.loadImage(message.getImageUrl(), (ImageView) findViewById(R.id.giftIconImg));
        ((TextView) findViewById(R.id.giftTextTv)).setText(getContext().getString(R.string.gift_asked, message.getGiftName(), message.getDiamonds()));
        findViewById(R.id.giftCancelTv).setOnClickListener(v -> dismiss());
        // OK dismisses first and then passes the message's gift id to the listener; cancel only
        // dismisses, so the listener hears nothing.
        findViewById(R.id.giftOkTv).setOnClickListener(v -> {
            dismiss();
            listener.onSend(message.getGiftId());
        });
    }
}
