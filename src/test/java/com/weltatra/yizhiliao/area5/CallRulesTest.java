package com.weltatra.yizhiliao.area5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingEnd;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** The rules outgoing calls rest on: balance against price, busy users, the ring limit, the end of the balance, the gift-request limit, the engine's reports. */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest extends AppTest {
    /** A balance below the anchor's price gets no channel: the top-up prompt leads to the top-up screen. */
    @Test
    public void balanceBelowPrice() throws Exception {
        Peer.signIn("200003");
        CallingChatActivity call = new Peer("100001").online().dial();
        Peer.alert("Not enough diamonds. Top up now?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.open(AccountActivity.class);
        TestSupport.waitFor(call::isFinishing);
    }

    /** A user in another call is not called: the profile says busy, or (profile out of date) the server refuses. */
    @Test
    public void busyPeer() throws Exception {
        Peer.signIn("200003");
        Peer user = new Peer("200002").online();
        Broadcaster before = user.info();
        Peer other = new Peer("100002");
        String channel = other.api("call/channel", "peer", "200002").getAsJsonObject("data").get("channel").getAsString();
        CallingChatActivity call = user.dial();
        TestSupport.waitFor(call::isFinishing);
        assertEquals("The user is busy, please try again later", ShadowToast.getTextOfLatestToast());

        CallingChatActivity late = user.dial(before);
        TestSupport.waitFor(late::isFinishing);
        assertEquals("The user is in another call", ShadowToast.getTextOfLatestToast());
        other.api("call/cancel", "channel", channel);
    }

    /** An unanswered call ends after 30 s of ringing and withdraws the invitation; a declined call ends at once. */
    @Test
    public void unanswered() throws Exception {
        Peer.signIn("200003");
        Peer user = new Peer("200002").online();
        CallingChatActivity call = user.dial();
        user.awaitRtm("invite");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        user.awaitRtm("cancel");
        TestSupport.waitFor(call::isFinishing);

        call = user.dial();
        String channel = user.awaitRtm("invite").get("channelId").getAsString();
        user.rtm("refuse", "200003", channel, "");
        TestSupport.waitFor(() -> "No answer, the call was ended".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(call::isFinishing);
    }

    /** The balance pays the minutes it covers: the remaining time and the low-balance warning show, and the renewal it cannot pay ends the call. */
    @Test
    public void balanceRunsOut() throws Exception {
        Peer.signIn("200002");
        Peer me = new Peer("200002");
        Peer anchor = new Peer("100001").online();
        CallingChatActivity call = anchor.dial();
        anchor.answer(call);
        assertEquals(90, me.deposit());
        TextView remaining = call.findViewById(R.id.claatimeTv);
        assertEquals(View.VISIBLE, remaining.getVisibility());
        assertEquals("Call time: 01:00", remaining.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.waitFor(() -> me.deposit() == 30);
        Peer.alert("The balance is running low, the call will end soon");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        CallingEnd end = TestSupport.open(CallingEnd.class);
        assertEquals("Diamonds spent: 120", ((TextView) end.findViewById(R.id.endDiamondsTv)).getText().toString());
        assertEquals(30, me.deposit());
    }

    /** An anchor asks for a gift at most once per 30 s. */
    @Test
    public void giftRequestLimit() throws Exception {
        Peer.signIn("100002");
        MyApplication.getInstance().fetchGiftList();
        TestSupport.waitFor(() -> MyApplication.getInstance().getGifts() != null);
        Peer user = new Peer("200003").online();
        CallingChatActivity call = user.dial();
        String channel = user.answer(call);
        GridView grid = call.findViewById(R.id.giftGridView);
        TestSupport.click(call.findViewById(R.id.giftImg));
        Peer.pick(grid, 1);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.giftOkTv));
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        TestSupport.click(call.findViewById(R.id.giftImg));
        Peer.pick(grid, 1);
        assertEquals("Too frequent, please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(user.awaitIm("app:GetGiftMsg").toString().contains("Heart"));
        user.hangUp(channel);
        TestSupport.waitFor(call::isFinishing);
    }

    /** In a call the engine's reports reach the screen: a poor last mile warns; remote video warns only when it freezes (3), not when it plays (2). */
    @Test
    public void engineReportsReachTheCall() throws Exception {
        Peer.signIn("200001");
        Peer anchor = new Peer("100001").online();
        CallingChatActivity call = anchor.dial();
        String channel = anchor.answer(call);
        Field field = MyEngineEventHandler.class.getDeclaredField("mRtcEventHandler");
        field.setAccessible(true);
        IRtcEngineEventHandler engine = (IRtcEngineEventHandler) field.get(MyApplication.getInstance().getWorkerThread().eventHandler());
        engine.onLastmileQuality(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(call.getString(R.string.poor_network2), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        engine.onRemoteVideoStateChanged(1, 2, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getLatestToast());
        // Every screen listening to the engine hears of the freeze.
        List<Integer> frozen = new ArrayList<>();
        MyApplication.getInstance().getWorkerThread().eventHandler().addEventHandler(new AGEventHandler() {
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) { }
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) { }
            public void onUserJoined(int uid, int elapsed) { }
            public void onUserOffline(int uid, int reason) { }
            public void onRemoteVideoStateChanged(int uid) { frozen.add(uid); }
            public void onLastmileQuality(int quality) { }
            public void onExtraCallback(int type, Object... data) { }
        });
        engine.onRemoteVideoStateChanged(1, 3, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(call.getString(R.string.the_signal_is_not_good), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1), frozen);
        anchor.hangUp(channel);
        TestSupport.waitFor(call::isFinishing);
    }
}
