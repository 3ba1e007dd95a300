/*
 * Overrides three of JzvdStd's state callbacks. Each one lets the player do its own work first and
 * then passes the current url and screen to the listener for that state. Each setter keeps a
 * single listener and replaces the one before it; a null listener is ignored.
 */
package com.weltatra.yizhiliao.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.weltatra.yizhiliao.listener.OnPreparingClickListener;

/**
 * The feed's video player: JzvdStd that tells its listeners (url, screen) when playback starts
 * preparing, plays to the end, or fails.
 */
public class MyJzvdStd extends JzvdStd {
    private OnPreparingClickListener preparingListener;
    private OnPreparingClickListener finishListener;
    private OnPreparingClickListener errorListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPreparingClickListener(OnPreparingClickListener listener) {
        preparingListener = listener;
    }

    public void addOnFinshClickListenermRetryLayout(OnPreparingClickListener listener) {
        finishListener = listener;
    }

    public void addOnErrorClickListener(OnPreparingClickListener listener) {
        errorListener = listener;
    }

    @Override
    public void onStatePreparing() {
        // super runs first, so the player is already in the new state when the listener hears of
        // it.
        super.onStatePreparing();
        tell(preparingListener);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        tell(finishListener);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        tell(errorListener);
    }

    private void tell(OnPreparingClickListener listener) {
        if (listener != null) {
            // The url is null when there is no data source; otherwise String.valueOf turns a null
            // current url into "null".
            listener.onPreparingClick(jzDataSource == null ? null : String.valueOf(jzDataSource.getCurrentUrl()), screen);
        }
    }
}
