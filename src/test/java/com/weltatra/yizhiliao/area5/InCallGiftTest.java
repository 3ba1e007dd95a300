/*
 * Drives one connected video call from the user's side through each gift path. User 200001 dials
 * anchor 100001, whose phone Peer plays over the server relays. The user sends a gift from the
 * panel, pays an anchor's gift request, receives a gift and spins the turntable, then the anchor
 * hangs up. Each step checks the screen (the notice line, the request dialog, toasts) and the
 * server (the balance, the anchor's IM inbox). All of this uses the one channel that answer
 * returns.
 */
package com.weltatra.yizhiliao.area5;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.chat.haya.R;
import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingEnd;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.dialog.GiftReceivedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InCallGiftTest extends AppTest {
    /** J31: in a call the user sends a gift, answers the anchor's gift request, gets a gift, plays the turntable (game message both ways); the anchor leaves. */
    @Test
    public void giftsInCall() throws Exception {
        Peer.signIn("200001");
        // The gift panel and the request dialog read the gift list kept by the application, so it
        // is fetched and awaited before the call screen opens.
        MyApplication.getInstance().fetchGiftList();
        TestSupport.waitFor(() -> MyApplication.getInstance().getGifts() != null);
        Peer me = new Peer("200001");
        Peer anchor = new Peer("100001").online();
        CallingChatActivity call = anchor.dial();
        String channel = anchor.answer(call);
        TestSupport.waitForIm();
        // Read after the call connects, so the call charge is already taken and the later checks
        // count only gift spending.
        int before = me.deposit();

        TestSupport.click(call.findViewById(R.id.giftImg));
        // Position 0 of the grid is the Rose, and the check below expects it to cost 10 diamonds.
        Peer.pick(call.findViewById(R.id.giftGridView), 0);
        TextView notice = call.findViewById(R.id.giftAnimTv);
        TestSupport.waitFor(() -> "You sent a Rose".contentEquals(notice.getText()));
        assertEquals(before - 10, me.deposit());
        anchor.awaitIm("app:GiftMsg");

        // The anchor's request names a 50-diamond Heart, so paying it takes the balance to before
        // - 10 - 50 = before - 60.
        JsonObject ask = new JsonObject();
        ask.addProperty("giftId", 2);
        ask.addProperty("giftName", "Heart");
        ask.addProperty("diamonds", 50);
        anchor.im("app:GetGiftMsg", "200001", ask);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftReceivedDialog);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("Your partner asks for a Heart (50 diamonds). Send it?", ((TextView) asked.findViewById(R.id.giftTextTv)).getText().toString());
        TestSupport.click(asked.findViewById(R.id.giftOkTv));
        TestSupport.waitFor(() -> me.deposit() == before - 60);

        JsonObject gift = new JsonObject();
        gift.addProperty("giftId", 3);
        gift.addProperty("content", "Crown");
        gift.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
        // A GiftMsg coming from the anchor shows in the same notice line, with its content as the
        // gift's name.
        anchor.im("app:GiftMsg", "200001", gift);
        TestSupport.waitFor(() -> "You received a Crown".contentEquals(notice.getText()));

        // An empty GameMsg from the anchor is enough to start the spinning toast, and tapping spin
        // must send a GameMsg back to the anchor.
        anchor.im("app:GameMsg", "200001", new JsonObject());
        TestSupport.waitFor(() -> "The turntable is spinning, good luck!".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.click(call.findViewById(R.id.img_turntable));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.spinTv));
        anchor.awaitIm("app:GameMsg");

        // The anchor ends the call on the server and leaves the channel, and the app answers by
        // opening the end screen with a toast.
        anchor.hangUp(channel);
        TestSupport.open(CallingEnd.class);
        assertEquals("The other side left the call", ShadowToast.getTextOfLatestToast());
    }
}
