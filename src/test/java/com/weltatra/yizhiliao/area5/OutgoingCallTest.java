/*
 * Follows a paid call from the user's side, starting at the anchor's profile screen. User 200001
 * taps the video chat button on the screen of anchor 100001, and Peer plays the anchor's phone,
 * which answers. The test checks the per-minute charge: 60 at connect and 60 more after a minute
 * of looper time. It then hangs up through the confirmation dialog and reads the total and the
 * anchor's name on the summary screen.
 */
package com.weltatra.yizhiliao.area5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest extends AppTest {
    /** J29: from the anchor's profile; the anchor's phone answers; a minute is renewed; hang up and the summary. */
    @Test
    public void callAnchor() throws Exception {
        Peer.signIn("200001");
        Peer me = new Peer("200001");
        Peer anchor = new Peer("100001").online();
        // The profile screen gets the extras it reads: the anchor's uid and the profile object
        // built from the server's account.
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class);
        profile.putExtra("intend_data", "100001");
        profile.putExtra("Object_data", anchor.info());
        TestSupport.click(Robolectric.buildActivity(MemberInfoActivity.class, profile).setup().get().findViewById(R.id.videoChat_layout));
        CallingChatActivity call = TestSupport.open(CallingChatActivity.class);
        // Read before the anchor answers, so the connect charge appears as the first 60.
        int before = me.deposit();

        anchor.answer(call);
        assertEquals(before - 60, me.deposit());
        // A minute of looper time triggers the renewal, and the server balance is polled because
        // the charge lands after a request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.waitFor(() -> me.deposit() == before - 120);

        TestSupport.click(call.findViewById(R.id.img_close));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CallingEnd end = TestSupport.open(CallingEnd.class);
        // The summary totals both paid minutes: 60 + 60 = 120.
        assertEquals("Diamonds spent: 120", ((TextView) end.findViewById(R.id.endDiamondsTv)).getText().toString());
        assertEquals("Maya", ((TextView) end.findViewById(R.id.endNameTv)).getText().toString());
    }
}
