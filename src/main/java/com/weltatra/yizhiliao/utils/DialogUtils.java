/*
 * Static helpers that show AlertDialogs and one shared ProgressDialog. Every confirm, alert and
 * tip passes through build, which sets title, message, the cancelable flag and an OK button;
 * confirm dialogs then add a Cancel button. The loading dialog lives in a static field, so each
 * showLoading first dismisses the one before it, and dismissLoading clears the field.
 */
package com.weltatra.yizhiliao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import com.weltatra.yizhiliao.model.Countrys;

import java.util.List;

/**
 * Dialogs shown on the calling screen: one loading dialog at a time, confirm dialogs (OK and
 * Cancel), alerts (OK only), tips and the country pick list. Titles and messages given as
 * resource ids are read from the context.
 */
public class DialogUtils {
    /**
     * The loading dialog now held, or null after dismissLoading.
     */
    private static ProgressDialog loading;

    public static void showLoading(Context context) {
        // Cancelable by default, so the back key closes it.
        showLoading(context, true);
    }

    public static void showLoading(Context context, String message) {
        showLoading(context, true);
        // The message is set after show; a ProgressDialog updates its text while it is showing, so
        // the message still appears.
        loading.setMessage(message);
    }

    public static void showLoading(Context context, boolean cancelable) {
        // Closes any earlier loading dialog first; otherwise the old one would stay on screen with
        // nothing left pointing at it.
        dismissLoading();
        loading = new ProgressDialog(context);
        loading.setCancelable(cancelable);
        // A touch outside never closes it, even when back is allowed to.
        loading.setCanceledOnTouchOutside(false);
        loading.show();
    }

    public static void dismissLoading() {
        // isShowing is false once the dialog has been dismissed or cancelled by the user; the
        // field is reset in every case.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         OnClickListener ok, OnClickListener cancel) {
        build(context, true, title, message, ok).setNegativeButton(android.R.string.cancel, cancel).show();
    }

    public static void showConfirmDialog(Context context, int title, int message,
                                         OnClickListener ok, OnClickListener cancel) {
        showConfirmDialog(context, true, title, message, ok, cancel);
    }

    public static void showConfirmDialog(Context context, boolean cancelable, int title, int message,
                                         OnClickListener ok, OnClickListener cancel) {
        // Resource ids are turned into text here, so build only deals with strings.
        build(context, cancelable, context.getString(title), context.getString(message), ok)
                .setNegativeButton(android.R.string.cancel, cancel).show();
    }

    /** cancel is not read: every caller passes null, so the alert has only OK. */
    public static void showAlert(Context context, String title, String message,
                                 OnClickListener ok, OnClickListener cancel) {
        showAlert(context, title, message, ok);
    }

    public static void showAlert(Context context, String title, String message, OnClickListener ok) {
        showAlert(context, true, title, message, ok);
    }

    public static void showAlert(Context context, boolean cancelable, String title, String message,
                                 OnClickListener ok) {
        build(context, cancelable, title, message, ok).show();
    }

    public static void showAlert(Context context, int title, int message) {
        // With no OK listener, the OK button only closes the alert.
        showAlert(context, context.getString(title), context.getString(message), null);
    }

    /** A message with an OK button and no title. */
    public static void showTip(Context context, int message) {
        // A null title leaves the dialog with no title area.
        build(context, true, null, context.getString(message), null).show();
    }

    /** A pick list of the countries' names; cancel is the Cancel button's listener. */
    public static AlertDialog createCountryDialog(Activity activity, List<Countrys> countries,
                                                  OnClickListener pick, OnClickListener cancel) {
        // Names keep the order of the list, so the index passed to pick is also the index into
        // countries.
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getCountryName();
        }
        // The dialog is only created; the caller shows it and can keep it in order to dismiss it.
        return new AlertDialog.Builder(activity).setItems(names, pick)
                .setNegativeButton(android.R.string.cancel, cancel).create();
    }

    private static AlertDialog.Builder build(Context context, boolean cancelable, String title,
                                             String message, OnClickListener ok) {
        // ok may be null, and the OK button then just closes the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(android.R.string.ok, ok);
    }
}
