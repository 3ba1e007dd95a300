package com.weltatra.yizhiliao.rongcloud.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the views that LiveKit.registerMessageView can map a message type to.
 */
public abstract class BaseMsgView extends RelativeLayout {

    public BaseMsgView(Context context) {
        super(context);
    }
}
