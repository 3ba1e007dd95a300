package com.weltatra.yizhiliao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.chat.haya.R;

/** Tells a new account about its welcome bonus; OK closes it. */
public class BonusDialog extends Dialog {
    public BonusDialog(Context context, int theme, String text) {
        super(context, theme);
        setContentView(R.layout.dialog_bonus);
        ((TextView) findViewById(R.id.bonusTv)).setText(text);
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
