/*
 * Builds a one-time follow suggestion from a list of anchors. The constructor inflates one row per
 * shown anchor into followList and wires the buttons, and show() clears the "first_follow"
 * preference as soon as the dialog appears. The same capped sublist feeds both the rows and the
 * Follow-all loop, so the anchors followed are exactly the ones on screen.
 */
package com.weltatra.yizhiliao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.List;

/**
 * Offered once to a new account ("first_follow"): the first anchors of the hot list, which
 * "Follow all" follows in one go.
 */
public class FirstFollowDialog extends Dialog {
    /**
     * Cap on the rows: with 10 anchors only the first 4 appear, with 2 both appear, and with none
     * the list stays empty and Follow all only closes the dialog.
     */
    private static final int SHOWN = 4;

    public FirstFollowDialog(Context context, int theme, List<Broadcaster> broadcasters) {
        super(context, theme);
        setContentView(R.layout.dialog_first_follow);
        List<Broadcaster> shown = broadcasters.subList(0, Math.min(SHOWN, broadcasters.size()));
        LinearLayout list = findViewById(R.id.followList);
        for (Broadcaster broadcaster : shown) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_follow, list, false);
            ((TextView) row.findViewById(R.id.txt_nickname)).setText(broadcaster.getNickname());
            GlideUtils.loadCircleImage(broadcaster.getPortrait(), (ImageView) row.findViewById(R.id.view_avatar));
            list.addView(row);
        }
        // One follow request is started per displayed anchor, and the dialog closes once every
        // request has been started, without waiting for replies.
        findViewById(R.id.btn_follow_all).setOnClickListener(v -> {
            for (Broadcaster broadcaster : shown) {
                ApiClient.getInstance().postFollow(broadcaster.getUid(), 1, new HttpCallback() {
                });
            }
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The flag is cleared on show rather than on a button, so closing the dialog any way still
     * uses up the one offer.
     */
    @Override
    public void show() {
        super.show();
        SpUtils2.getInstance().putBoolean("first_follow", false);
    }
}
