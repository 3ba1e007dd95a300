package com.weltatra.yizhiliao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.utils.GlideUtils;

/**
 * In a call, an anchor picks a gift to ask the peer for: this shows the gift and, on OK, hands it
 * to the listener, which sends the request.
 */
public class SendGiftDialog extends Dialog {
    private final Gifts gift;
    private final OnAskListener listener;

    public interface OnAskListener {
        void onAsk(Gifts gift);
    }

    public SendGiftDialog(Context context, int theme, Gifts gift, OnAskListener listener) {
        super(context, theme);
        this.gift = gift;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_gift);
        GlideUtils.loadImage(gift.getIcon(), (ImageView) findViewById(R.id.giftIconImg));
        ((TextView) findViewById(R.id.giftTextTv)).setText(getContext().getString(R.string.ask_gift, gift.getName(), gift.getDiamonds()));
        findViewById(R.id.giftCancelTv).setOnClickListener(v -> dismiss());
        findViewById(R.id.giftOkTv).setOnClickListener(v -> {
            dismiss();
            listener.onAsk(gift);
        });
    }
}
