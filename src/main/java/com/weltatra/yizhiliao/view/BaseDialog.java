package com.weltatra.yizhiliao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.chat.haya.R;

/**
 * Dialog that fills the screen width, wraps its content height, and uses the shared dialog style
 * (or the theme given) and show animation.
 */
public class BaseDialog extends Dialog {

    protected Window window;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        window = getWindow();
        // This size is set before any content exists, so subclasses keep it unless they change the
        // window attributes.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);///设置显示动画
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);///设置显示动画
    }
}
