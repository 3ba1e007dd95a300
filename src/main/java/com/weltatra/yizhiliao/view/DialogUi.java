/*
 * Shows a one-time agreement prompt in a centered dialog. A tappable link line opens the agreement
 * page, and the confirm button saves the agreement flag and reports back through a callback. The
 * constructor decides once whether the dialog can be used. When it cannot, showClause returns
 * silently, so callers need no null or finishing checks of their own.
 */
package com.weltatra.yizhiliao.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.activity.AgreementWebActy;
import com.weltatra.yizhiliao.activity.CommondWebActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.SpUtils2;

public class DialogUi extends BaseDialog {

    private Activity mContext;
    private boolean isDestroy = false;
    /**
     * Set once in the constructor. It is true when the activity was null or already finishing, and
     * then showClause does nothing.
     */
    private boolean unusable = false;

    public DialogUi(Activity activity) {
        // The dialog needs a context even when it will never show.
        super(activity != null ? activity : MyApplication.getInstance());
        mContext = activity;
        if (activity == null) {
            unusable = true;
        } else if (activity.isFinishing()) {
            unusable = true;
        } else {
            unusable = false;
        }
    }

    public void showClause(final CallBack callBack) {
        if (unusable) {
            return;
        }
        View convertView = getLayoutInflater().inflate(R.layout.view_dialog_clause, null);
        window.setContentView(convertView);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The target width is 80% of the screen, truncated to an int: a screen 1080 px wide gives
        // 864 px.
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        // Closing with the back key skips both the saved flag and the callback.
        setCancelable(true);
        window.setGravity(Gravity.CENTER);
        show();
        TextView agreementTv = convertView.findViewById(R.id.agreementTv);
        TextView tv_declare = convertView.findViewById(R.id.tv_content);
        CardView btn_subscribe_week = convertView.findViewById(R.id.btn_subscribe_week);
        // Cleared first because the link is added with append, which would otherwise follow any
        // text from the layout.
        agreementTv.setText("");
        String content = convertView.getContext().getString(R.string.declare);
        SpannableString spanableInfo = new SpannableString(content);
        // One span covers the whole string, from 0 to its length, so a tap anywhere on the text is
        // a link tap.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(@NonNull View widget) {
                // The text view's own click (posted by the same tap) would open a second page.
                widget.cancelPendingInputEvents();
                Intent intent = new Intent(convertView.getContext(), AgreementWebActy.class);
                convertView.getContext().startActivity(intent);
            }
        }, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Hides the highlight that LinkMovementMethod would paint over the pressed link.
        agreementTv.setHighlightColor(Color.TRANSPARENT);
        agreementTv.append(spanableInfo);
        // Without this movement method the ClickableSpan never receives taps.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        btn_subscribe_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the flag is stored and before the callback runs.
                // The callback always gets an empty string.
                dismiss();
                // Agreed: MainActivity shows the clause no more.
                SpUtils2.getInstance().putBoolean("agree_login", true);
                callBack.callBack("");
            }
        });
        // A plain click on the text view opens the generic web page with the agreement URL for the
        // app's current locale and a title. The span opens a different page.
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(convertView.getContext(), CommondWebActivity.class);
                intent.putExtra("web_url", ApiConstants.getAgreementUrl(MyApplication.getInstance().getLocaleCode()));
                intent.putExtra("web_title", convertView.getContext().getResources().getString(R.string.agreement));
                convertView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Receives the result of showClause.
     */
    public interface CallBack {
        public void callBack(String data);
    }
}
