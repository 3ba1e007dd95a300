package com.weltatra.yizhiliao.dialog;

/** The user cancelled the dialog (MatchDialog's cancel button). */
public interface OnCancelListener {
    void onCancel();
}
