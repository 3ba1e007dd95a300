/*
 * Shows the user's ID, read from SpUtils2, as the invite code and offers a share button. The
 * button builds a plain-text ACTION_SEND intent whose text is invite_share_text formatted with
 * that code, wrapped in a chooser titled invite_share.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.utils.SpUtils2;

/** Invite friends: shows the own invite code (the user ID) and shares it through the system sheet. */
public class InviteActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.top_bar_titleTv)).setText(R.string.invite_title);
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        // The code is read once here and captured by the share listener, so the shared text always
        // matches what is displayed.
        String code = SpUtils2.getInstance().getUid();
        ((TextView) findViewById(R.id.invite_codeTv)).setText(code);
        findViewById(R.id.invite_shareBtn).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_share_text, code));
            // The chooser lets the user pick the target app on each share, even when a default app
            // for text is set.
            startActivity(Intent.createChooser(send, getString(R.string.invite_share)));
        });
    }

    @Override
    protected void releaseResources() {
    }
}
