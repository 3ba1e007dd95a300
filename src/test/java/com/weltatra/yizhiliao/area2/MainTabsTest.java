/*
 * Drives MainActivity under Robolectric through its three bottom tabs and its back-key exit. The
 * first test starts on the home tab for user 200010 and waits until the unread badge equals the
 * number of stored chat records. It then clicks the Find and Me tabs, checking that each click
 * shows one fragment, hides the previous one and swaps the pressed and normal icons. Both tests
 * send back presses straight to onKeyDown: two in a row finish the activity, while two separated
 * by a 2.2 s sleep do not.
 */
package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.TestSupport.main;
import static com.weltatra.yizhiliao.TestSupport.pass;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area2.Home.fragment;
import static com.weltatra.yizhiliao.area2.Home.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.fragments.FindFragment;
import com.weltatra.yizhiliao.fragments.IndexFrg;
import com.weltatra.yizhiliao.fragments.SecondFragment;
import com.weltatra.yizhiliao.fragments.SelfNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J9: the main screen's tabs, the unread badge and leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTest {
    @Test
    public void tabsBadgeAndBack() {
        // TestSupport.main yields the activity already set up for this uid; the home fragment must
        // be the one shown first, with its icon in the pressed state.
        MainActivity main = main("200010");
        IndexFrg home = fragment(main, IndexFrg.class);
        assertTrue(home.isVisible());
        assertEquals(R.mipmap.index_jingxuan_press, image(main.findViewById(R.id.main0_img)));

        // The robot greetings arrive as unread chat records; the badge counts them.
        TestSupport.waitFor(() -> ChatRecordDao.getInstance().getChatRecords().size() >= 2
                && String.valueOf(ChatRecordDao.getInstance().getChatRecords().size()).equals(text(home.getView(), R.id.unreadView)));

        // Find: the match page for a user, its icon selected.
        main.findViewById(R.id.main1_img).performClick();
        // pass(0) comes before the fragments are read, so that the tab switch posted by the click
        // has been applied when they are checked.
        pass(0);
        SecondFragment find = fragment(main, SecondFragment.class);
        // Tabs are hidden rather than removed, so the home fragment fetched earlier stays valid
        // and reports isHidden.
        assertTrue(find.isVisible() && home.isHidden());
        // For a user account the Find tab's SecondFragment hosts a FindFragment; an anchor gets an
        // OnlineFragment instead, as MatchTest checks.
        assertNotNull(fragment(main, FindFragment.class));
        assertEquals(R.mipmap.index_faxian_press, image(main.findViewById(R.id.main1_img)));
        // The home icon, pressed until now, must fall back to its normal drawable.
        assertEquals(R.mipmap.index_jingxuan_normal, image(main.findViewById(R.id.main0_img)));

        // Me.
        main.findViewById(R.id.main2_layout).performClick();
        // The Me tab is clicked through its layout container, not its image, and the click still
        // has to select it.
        pass(0);
        assertTrue(fragment(main, SelfNewFragment.class).isVisible() && find.isHidden());
        assertEquals(R.mipmap.index_me_press, image(main.findViewById(R.id.main2_img)));
        assertEquals(R.mipmap.index_faxian_normal, image(main.findViewById(R.id.main1_img)));

        // Back twice within 2 s leaves.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The press goes straight to onKeyDown instead of through key dispatch, and the same
        // KeyEvent object serves both presses.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // The first press only shows the hint and leaves the activity running.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** "mine_message" opens Me; a second back press after 2 s only shows the hint again. */
    @Test
    public void mineMessageOpensMeAndBackTimesOut() throws InterruptedException {
        // The activity is built by hand here because it needs the mine_message extra, so the
        // permission grant and the session for 200011 are set up first.
        TestSupport.grantPermissions();
        TestSupport.session("200011");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mine_message", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The extra alone makes Me the first visible tab with its icon pressed, without any click.
        assertTrue(fragment(main, SelfNewFragment.class).isVisible());
        assertEquals(R.mipmap.index_me_press, image(main.findViewById(R.id.main2_img)));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // 2.2 s is longer than the 2 s window, so the second press counts as a new first press and
        // the activity keeps running.
        Thread.sleep(2200);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
    }
}
