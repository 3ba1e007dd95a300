/*
 * Shows an incoming call with the caller's name and portrait, rings through CallTimer and waits
 * for a tap or a hang-up. The RtcManager singleton holds the invitation: decline refuses it,
 * accept accepts it, and the hang-up listener registered in initData closes the screen. On accept
 * the join key for the channel is fetched and stored in SpUtils2 before VideoChatAnchorActivity
 * starts with the same extras.
 */
package com.weltatra.yizhiliao.activity.videocall;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.result.JoinKeyResult;
import com.weltatra.yizhiliao.utils.CallTimer;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

/**
 * An incoming call (opened by RtcManager for an RTM invitation; extras "remote_user", "ecHANEL",
 * "Object_data" = the caller): it rings until answered or until the caller cancels. Decline
 * refuses the invitation. Accept accepts it, takes this side's join key for the channel from the
 * server and opens VideoChatAnchorActivity; this screen stays under it until the call connects or
 * gives up (VideoChatAnchorActivity closes it).
 */
public class RemoteVideoCallActy extends BaseActivity {
    /**
     * Started in initData with schedule(1, -1) and cancelled by id 1 both on accept and on
     * release.
     */
    private CallTimer ring;
    private String remoteUid;
    private String channel;
    private Broadcaster caller;
    /**
     * Set by the first accept tap. It keeps repeated taps from sending a second accept and a
     * second join-key request, and tells releaseResources to leave the hang-up listener
     * registered.
     */
    private boolean accepted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_video_call;
    }

    @Override
    protected void setupWindow() {
        // Keeps the display on while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.acceptCallTv).setOnClickListener(v -> accept());
        findViewById(R.id.refuseCallTv).setOnClickListener(v -> {
            RtcManager.getInstance().refuseInvitation();
            finish();
        });
    }

    @Override
    protected void initData() {
        remoteUid = getIntent().getStringExtra("remote_user");
        channel = getIntent().getStringExtra("ecHANEL");
        // caller may be null; the name and portrait then stay as the layout has them, and null is
        // passed on as "Object_data".
        caller = (Broadcaster) getIntent().getSerializableExtra("Object_data");
        if (caller != null) {
            ((TextView) findViewById(R.id.callerNameTv)).setText(caller.getNickname());
            GlideUtils.loadCircleImage(caller.getPortrait(), findViewById(R.id.callerAvatarImg));
        }
        ring = new CallTimer(this);
        ring.schedule(1, -1);
        RtcManager.getInstance().setHangUpListener((roomName, uid) -> {
            // Only a hang-up from the caller closes this screen; a hang-up from any other uid is
            // ignored.
            if (uid.equals(remoteUid)) {
                showToast(getString(R.string.coustom_cutDown));
                finish();
            }
        });
    }

    private void accept() {
        if (accepted) {
            return;
        }
        accepted = true;
        // Ringing stops before the accept goes out, and it stays stopped even if the join-key
        // request later fails.
        ring.cancel(1);
        RtcManager.getInstance().acceptInvitation();
        ApiClient.getInstance().requestJoinKey(channel, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                JoinKeyResult result = JsonUtils.fromJson(body, JoinKeyResult.class);
                // Both a body that does not parse and a non-zero result end the screen: the first
                // shows the generic network message, the second shows the server's message.
                if (result == null || result.getResult() != 0) {
                    showToast(result == null ? getString(R.string.request_net_err) : result.getMessage());
                    finish();
                    return;
                }
                // VideoChatAnchorActivity joins with this side's key
                SpUtils2.getInstance().putString("joinKey", result.getData().getKey());
                SpUtils2.getInstance().putString("expireAt", result.getData().getExpireAt());
                // The extras repeat what this screen received, so VideoChatAnchorActivity gets the
                // same peer id, channel and caller object.
                Intent intent = new Intent(RemoteVideoCallActy.this, VideoChatAnchorActivity.class);
                intent.putExtra("remote_user", remoteUid);
                intent.putExtra("ecHANEL", channel);
                intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
                intent.putExtra("xdL_encr_key_", "");
                intent.putExtra("Object_data", caller);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void releaseResources() {
        // Stops the ringing on every exit: decline, the caller hanging up, or the screen closing
        // after accept.
        ring.cancel(1);
        // After an accept the listener stays registered; it is removed only when the call was
        // never taken.
        if (!accepted) {
            RtcManager.getInstance().setHangUpListener(null);
        }
    }
}
