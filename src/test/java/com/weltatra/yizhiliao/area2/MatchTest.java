/*
 * Covers the Find tab's random matching for users and the list of online users for anchors.
 * startMatching opens the Find tab, waits for the single camera preview item and taps the match
 * button. matchDialog then waits first for visible avatar slots and then for a showing
 * MatchDialog. With enough balance, the dialog's countdown ends in a call intent to an anchor
 * recorded in the user's matchOffered list. With a low balance, the countdown stops and the dialog
 * offers a top-up, and cancelling starts matching again. The anchor test reads the OnlineFragment
 * rows and checks the intents sent by their chat and call buttons.
 */
package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.TestSupport.click;
import static com.weltatra.yizhiliao.TestSupport.main;
import static com.weltatra.yizhiliao.TestSupport.secret;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area2.Home.fragment;
import static com.weltatra.yizhiliao.area2.Home.setProfile;
import static com.weltatra.yizhiliao.area2.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.dialog.MatchDialog;
import com.weltatra.yizhiliao.fragments.FindFragment;
import com.weltatra.yizhiliao.fragments.OnlineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J14: random match for users, the online users for anchors. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest extends AppTest {
    /** Opens the Find tab of uid with the camera on and starts matching. */
    static View startMatching(String uid) {
        MainActivity main = main(uid);
        // The match tab is only opened once the application's worker thread exists.
        TestSupport.waitFor(() -> MyApplication.getInstance().getWorkerThread() != null);
        click(main.findViewById(R.id.main1_img));
        View find = fragment(main, FindFragment.class).getView();
        RecyclerView camera = find.findViewById(R.id.bigRecycleView);
        // A single adapter item means the camera preview is in place; the match button is only
        // tapped after that.
        TestSupport.waitFor(() -> camera.getAdapter() != null && camera.getAdapter().getItemCount() == 1); // the preview
        click(find.findViewById(R.id.findMitLayout));
        // The ripple layout must be visible right after the tap, as the sign that matching began.
        assertEquals(View.VISIBLE, find.findViewById(R.id.RippleLayout).getVisibility());
        return find;
    }

    /**
     * Counts the direct children of the avatar container that are VISIBLE, while GONE or INVISIBLE
     * children add nothing; five slots with two shown give 2.
     */
    static int avatarsShown(View find) {
        ViewGroup slots = find.findViewById(R.id.tuxiang_layout);
        int shown = 0;
        for (int i = 0; i < slots.getChildCount(); i++) {
            shown += slots.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    /** Waits for the avatars and then for the match dialog. */
    static MatchDialog matchDialog(View find) {
        // Avatars must appear before the dialog is awaited, and their count is checked again once
        // it shows and must not exceed three.
        TestSupport.waitFor(() -> avatarsShown(find) > 0);
        TestSupport.waitFor(() -> shownMatchDialog() != null);
        assertTrue(avatarsShown(find) <= 3);
        return shownMatchDialog();
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first MatchDialog still
     * showing, or null, so a dismissed dialog is never returned.
     */
    static MatchDialog shownMatchDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MatchDialog && d.isShowing()) {
                return (MatchDialog) d;
            }
        }
        return null;
    }

    /**
     * The anchor's "charge" field holds a uid, and the entry of "charges" with that uid supplies
     * the name; with no matching entry the result is null. For example, charge 3 and charges [{uid
     * 2}, {uid 3, name X}] give X.
     */
    static String chargeName(String anchor) {
        int charge = TestSupport.profile(anchor).get("charge").getAsInt();
        for (JsonElement c : TestSupport.profile(anchor).getAsJsonArray("charges")) {
            if (c.getAsJsonObject().get("uid").getAsInt() == charge) {
                return c.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    @Test
    public void matchesThenCalls() {
        View find = startMatching("200010");
        MatchDialog dialog = matchDialog(find);
        // A one-element array lets the lambda keep the intent it saw, since a lambda can only
        // capture effectively final locals.
        Intent[] call = new Intent[1];
        // started() is polled until it returns an intent, which covers the dialog's 3 s countdown.
        TestSupport.waitFor(() -> (call[0] = started()) != null); // after the 3 s countdown
        assertEquals(CallingChatActivity.class.getName(), call[0].getComponent().getClassName());
        String anchor = call[0].getStringExtra("remote_user");
        // The matched anchor must appear in the matchOffered array of 200010's secret record.
        assertTrue(secret("200010").getAsJsonArray("matchOffered").contains(new JsonPrimitive(anchor)));
        // The price text is read from the dialog after the call has started, and by then the
        // dialog must be closed.
        assertEquals(chargeName(anchor), text(dialog.getWindow().getDecorView(), R.id.matchPrice));
        assertTrue(!dialog.isShowing());
    }

    /** A balance below the price stops the countdown and offers a top-up; cancel matches anew. */
    @Test
    public void lowBalanceOffersTopUp() {
        View find = startMatching("200011");
        MatchDialog dialog = matchDialog(find);
        View content = dialog.getWindow().getDecorView();
        TestSupport.waitFor(() -> content.findViewById(R.id.btn_recharge).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.findViewById(R.id.matchTip).getVisibility());
        // While the top-up offer is shown, no activity has been started.
        assertNull(started());

        // Cancel closes the dialog at once; matching then runs again and the same dialog object
        // shows anew, with the top-up button back.
        click(content.findViewById(R.id.btn_cancel));
        assertTrue(!dialog.isShowing());
        TestSupport.waitFor(() -> dialog.isShowing());
        TestSupport.waitFor(() -> content.findViewById(R.id.btn_recharge).getVisibility() == View.VISIBLE);
        click(content.findViewById(R.id.btn_recharge));
        assertEquals(AccountActivity.class.getName(), started().getComponent().getClassName());
    }

    /** An anchor's Find tab lists the users online, with chat and call. */
    @Test
    public void anchorsSeeOnlineUsers() {
        // Marks 200011 active just now so that it counts as online in the anchor's list.
        setProfile("200011", "lastActiveAt", System.currentTimeMillis()); // Wati's app is on
        // 100010 is an anchor, so its Find tab shows OnlineFragment instead of the match page.
        MainActivity main = main("100010");
        click(main.findViewById(R.id.main1_img));
        assertNotNull(fragment(main, OnlineFragment.class));
        assertEquals("Online users", text(main, R.id.top_bar_titleTv));
        RecyclerView list = fragment(main, OnlineFragment.class).getView().findViewById(R.id.swipe_target);
        View[] wati = new View[1];
        // Each poll scans the visible rows, skips rows without a nickname view and keeps the last
        // row whose nickname matches; the wait ends once one is found.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.txt_nickname) != null && "Wati".equals(text(row, R.id.txt_nickname))) {
                    wati[0] = row;
                }
            }
            return wati[0] != null;
        });
        click(wati[0].findViewById(R.id.btn_chat));
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the user's uid as intend_data together with the nickname, and the call
        // gets the same uid as remote_user.
        assertEquals("200011", chat.getStringExtra("intend_data"));
        assertEquals("Wati", chat.getStringExtra("nickname"));
        click(wati[0].findViewById(R.id.btn_call));
        Intent call = started();
        assertEquals(CallingChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("200011", call.getStringExtra("remote_user"));
    }
}
