/*
 * Robolectric tests of the own profile on the Me tab. The first test reads the account rows and
 * saves online hours through the picker window, then opens support from the dialog. The second
 * detaches and reattaches the Me fragment, then edits the server's stored income and pulls to
 * refresh. It checks the recreated view shows the new value. Checks compare screen text from
 * text() with server state from profile(). Edits to the shared Store are made under its lock and
 * undone in a finally block.
 */
package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area3.Area3Support.dialog;
import static com.weltatra.yizhiliao.area3.Area3Support.meTab;
import static com.weltatra.yizhiliao.area3.Area3Support.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.fragments.SelfNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** J17: the own profile on the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SelfProfileTest extends AppTest {
    @Test
    public void showsAccountRowsAndSavesOnlineHours() {
        MainActivity main = meTab("100001");
        assertEquals("Maya", text(main, R.id.memeTv));
        assertEquals("100001", text(main, R.id.memeIDTv));
        // The charge row is filled by a later load, so it is waited for, while name, id and phone
        // are asserted directly.
        TestSupport.waitFor(() -> "60 diamonds/min".equals(text(main, R.id.mychargeTv)));
        assertEquals(String.valueOf(profile("100001").get("income").getAsInt()), text(main, R.id.myIncomeTv));
        assertEquals("62-81200000101", text(main, R.id.phoneTv));

        // Online hours: pick 09:00 to 18:00; the server keeps them and the row shows them.
        main.findViewById(R.id.onlineLayout).performClick();
        // The picker is a separate window, found through the confirm button it contains.
        View picker = Area3Support.window(R.id.timeConfirm);
        // The list position equals the hour: position 9 yields "09:00" and position 18 yields
        // "18:00", as the row text and saved options show.
        pick(picker.findViewById(R.id.onlineList), 9);
        pick(picker.findViewById(R.id.offlineList), 18);
        picker.findViewById(R.id.timeConfirm).performClick();
        TestSupport.waitFor(() -> "09:00 - 18:00".equals(text(main, R.id.onlineTv)));
        assertEquals(9, profile("100001").get("preferOnlineOption").getAsInt());
        assertEquals(18, profile("100001").get("preferOfflineOption").getAsInt());

        // Support goes to WhatsApp with the number from the config.
        main.findViewById(R.id.serviceImg).performClick();
        tapText(dialog(), "Whatsapp:6280000000000");
        // Takes the intent the dialog item started; each call consumes one started intent.
        Intent whatsapp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the prefix is checked, because the text parameter that follows is not fixed by this
        // test.
        assertTrue(whatsapp.getDataString().startsWith("https://wa.me/6280000000000?text="));
    }

    /** The Me tab's view made anew (detached and attached again) still shows what the server sends. */
    @Test
    public void meViewMadeAnew() {
        MainActivity main = meTab("100001");
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment me = null;
        // Keeps the last SelfNewFragment in the manager; if none exists, me stays null and the
        // detach below fails.
        for (Fragment f : fm.getFragments()) {
            me = f instanceof SelfNewFragment ? f : me;
        }
        int income = profile("100001").get("income").getAsInt();
        // Detaching and attaching again destroys and recreates only the fragment's view, keeping
        // the same instance. commitNow applies each step at once.
        fm.beginTransaction().detach(me).commitNow();
        fm.beginTransaction().attach(me).commitNow();
        // Waits for the rebuilt view and for the loading dialog to close before the server data is
        // changed.
        TestSupport.waitFor(() -> main.findViewById(R.id.myIncomeTv) != null && !ShadowDialog.getLatestDialog().isShowing());
        TestSupport.pass(500); // the screen's delayed refreshes have run
        // The Store is shared with the test server's thread; locking it keeps this edit from
        // interleaving with a request being served.
        synchronized (Store.get()) {
            Store.get().account("100001").profile.addProperty("income", income + 5);
        }
        // The finally block restores the seeded income, so later tests see it even when this wait
        // fails.
        try {
            View pull = me.getView().findViewById(R.id.swipyRefreshLayout); // pulled down on the page: the profile loads anew
            // page[1] - top[1] is the pager's offset inside the refresh layout, so the touches
            // start 10 px into the page and drag down to 400 px. With the pager at y 300 and the
            // layout at y 100, the events fall at 210, 400 and 600.
            int[] page = new int[2], top = new int[2];
            pull.findViewById(R.id.fragmentviewPager).getLocationInWindow(page);
            pull.getLocationInWindow(top);
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, page[1] - top[1] + e[1], 0));
            }
            TestSupport.waitFor(() -> String.valueOf(income + 5).equals(text(main, R.id.myIncomeTv)));
        } finally {
            synchronized (Store.get()) {
                Store.get().account("100001").profile.addProperty("income", income);
            }
        }
    }

    /**
     * The inflated row is passed as the clicked view, with the position used for both position and
     * id, as the list's item-click listener receives them.
     */
    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
