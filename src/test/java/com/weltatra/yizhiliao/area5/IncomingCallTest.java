/*
 * Plays incoming calls on the anchor's device (100001). A user's phone (200001), driven through
 * the server by Peer, opens a channel and sends an RTM invitation. Each test then follows the ring
 * screen into the anchor's call screen. The setup step runs before each test and stores the caller
 * and the channel in fields, and notConnected replaces the channel as it opens new ones. One test
 * covers an accepted call with its charge, clock and earnings. The other covers a cancelled ring
 * and an accepted call nobody joins, and checks that both sides end up free.
 */
package com.weltatra.yizhiliao.area5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.videocall.CallingEnd;
import com.weltatra.yizhiliao.activity.videocall.RemoteVideoCallActy;
import com.weltatra.yizhiliao.activity.videocall.VideoChatAnchorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Store;

/** The anchor's phone (100001) is called by a user (200001) whose phone is played through the server. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends AppTest {
    /**
     * The user's side of the call, already logged in to the RTM relay by the setup step.
     */
    private Peer caller;
    /**
     * The channel the server opened for the current invitation; notConnected reassigns it for each
     * new call it opens.
     */
    private String channel;

    /** The anchor is signed in and online; the caller opens a channel and sends the invitation. */
    @Before
    public void invite() throws Exception {
        Peer.signIn("100001");
        caller = new Peer("200001").online();
        channel = caller.api("call/channel", "peer", "100001").getAsJsonObject("data").get("channel").getAsString();
        String profile;
        // The account profile is read under the store's lock, like Peer's own store reads, and
        // goes out as the invitation's content.
        synchronized (Store.get()) {
            profile = caller.account.profile.toString();
        }
        caller.rtm("invite", "100001", channel, profile);
    }

    /** J30: the invitation rings, the anchor accepts, the caller joins, the call runs and the anchor hangs up. */
    @Test
    public void answer() throws Exception {
        RemoteVideoCallActy ring = TestSupport.open(RemoteVideoCallActy.class);
        // The caller's name on the ring screen comes from the profile carried by the invitation.
        assertEquals("Rudi", ((TextView) ring.findViewById(R.id.callerNameTv)).getText().toString());
        TestSupport.click(ring.findViewById(R.id.acceptCallTv));
        caller.awaitRtm("accept");
        VideoChatAnchorActivity call = TestSupport.open(VideoChatAnchorActivity.class);
        // Read after the accept but before the caller joins, so the 60 taken once the caller is in
        // shows as the connect charge.
        int before = caller.deposit();
        // The caller fetches its join key and then enters the RTC channel, and the anchor's
        // loading view hides only once the caller is in.
        caller.api("call/join-key", "channel", channel);
        caller.joinRtc(channel);
        TestSupport.waitFor(() -> call.findViewById(R.id.ly_loding).getVisibility() == View.GONE);
        assertTrue(ring.isFinishing());
        assertEquals(before - 60, caller.deposit());
        assertEquals("Earned: 60", ((TextView) call.findViewById(R.id.jingbiTv)).getText().toString());
        // Five seconds of looper time move the call clock from 00:00 to 00:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05", ((TextView) call.findViewById(R.id.timeTv)).getText().toString());

        TestSupport.click(call.findViewById(R.id.img_close));
        // Closing asks for confirmation, and the positive button ends the call with 60 earned from
        // the call and nothing from gifts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CallingEnd end = TestSupport.open(CallingEnd.class);
        assertEquals("Call earnings: 60\nGift earnings: 0", ((TextView) end.findViewById(R.id.endDiamondsTv)).getText().toString());
    }

    /** Unconnected calls close: the caller cancels while it rings; an accepted call nobody joins gives up after 15 s. */
    @Test
    public void notConnected() throws Exception {
        RemoteVideoCallActy ring = TestSupport.open(RemoteVideoCallActy.class);
        // A cancel over RTM while ringing closes the ring screen, and the server-side cancel after
        // it frees the channel.
        caller.rtm("cancel", "100001", channel, "");
        TestSupport.waitFor(ring::isFinishing);
        assertEquals("The other side hung up", ShadowToast.getTextOfLatestToast());
        caller.api("call/cancel", "channel", channel);

        channel = caller.api("call/channel", "peer", "100001").getAsJsonObject("data").get("channel").getAsString();
        // The second invitation carries an empty profile because only the timeout matters here.
        caller.rtm("invite", "100001", channel, "{}");
        ring = TestSupport.open(RemoteVideoCallActy.class);
        TestSupport.click(ring.findViewById(R.id.acceptCallTv));
        VideoChatAnchorActivity call = TestSupport.open(VideoChatAnchorActivity.class);
        // Nobody joins after the accept, so after 15 s of looper time the anchor's call screen
        // gives up and the ring screen is closed too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        TestSupport.waitFor(call::isFinishing);
        assertTrue(ring.isFinishing());
        // both are free again
        channel = caller.api("call/channel", "peer", "100001").getAsJsonObject("data").get("channel").getAsString();
        // The server reply must hold a new channel for this pair, and the channel is cancelled at
        // once so no call stays open.
        caller.api("call/cancel", "channel", channel);
    }
}
