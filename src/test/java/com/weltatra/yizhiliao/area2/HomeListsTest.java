/*
 * Tests the home tabs. They are an online grid with a banner at position 0 followed by pages of 14
 * anchors, a hot list, and a third tab with follows, or fans for an anchor. hotOrder computes the
 * expected hot order from the Store, and lists() opens a main screen and waits until both lists
 * are filled. The preferences "index_time_online" and "index_time_hot" hold the time of the last
 * load, and the tests backdate them to force a reload. shows() searches a view tree for exact
 * text, and pullDown sends a finger drag. Server changes made by setProfile are undone in finally
 * blocks so later tests see the seeded data.
 */
package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.TestSupport.main;
import static com.weltatra.yizhiliao.TestSupport.secret;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area2.Home.fragment;
import static com.weltatra.yizhiliao.area2.Home.image;
import static com.weltatra.yizhiliao.area2.Home.setProfile;
import static com.weltatra.yizhiliao.area2.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.activity.VideoPlayNewActivity;
import com.weltatra.yizhiliao.fragments.FollowFrg;
import com.weltatra.yizhiliao.fragments.HotFrg;
import com.weltatra.yizhiliao.fragments.IndexFrg;
import com.weltatra.yizhiliao.fragments.OnLineAnchor;
import com.weltatra.yizhiliao.utils.SpUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Account;
import standin.Store;

/** J10: the home lists — online anchors, hot, follows. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest extends AppTest {
    /** The anchors' uids, most followed first (the hot order). */
    static List<String> hotOrder() {
        // Anchors are accounts whose profile "auth" equals 2.
        List<Account> anchors = new ArrayList<>();
        synchronized (Store.get()) {
            for (Account a : Store.get().accounts.values()) {
                if (a.profile.get("auth").getAsInt() == 2) {
                    anchors.add(a);
                }
            }
            // Sorts descending by likeCount (b minus a). List.sort is stable, so equal counts keep
            // the map's iteration order.
            anchors.sort((a, b) -> b.profile.get("likeCount").getAsInt() - a.profile.get("likeCount").getAsInt());
        }
        List<String> uids = new ArrayList<>();
        anchors.forEach(a -> uids.add(a.uid));
        return uids;
    }

    /**
     * Returns the view for a bound position. An unbound position gives a null holder and throws
     * here, so callers wait for binding first.
     */
    static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void onlineHotAndFollowLists() {
        // Setting lastActiveAt to now makes 100010 count as online.
        setProfile("100010", "lastActiveAt", System.currentTimeMillis()); // Putri's app is on
        MainActivity main = main("200011");
        SpUtils2.getInstance().putBoolean("first_follow", true); // as the login of a new account sets it
        int anchors = hotOrder().size();

        // Online: the banner over the full width, then Putri (online, not DND) first; a tap opens the feed there.
        RecyclerView grid = fragment(main, OnLineAnchor.class).getView().findViewById(R.id.swipe_target);
        // 1 + 14 is the banner plus one page. Position 1, the first anchor, must also be bound
        // before it is read.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1 + 14 && grid.findViewHolderForAdapterPosition(1) != null); // a page
        assertEquals("Putri", text(item(grid, 1), R.id.txt_nickname));
        assertEquals(R.drawable.dot_online, image(item(grid, 1).findViewById(R.id.img_state)));
        item(grid, 1).performClick();
        Intent feed = started();
        assertEquals(VideoPlayNewActivity.class.getName(), feed.getComponent().getClassName());
        // The feed receives the grid position, 1, and a list of 14 + 2 entries with 100010 at
        // index 1.
        assertEquals(1, feed.getIntExtra("POSTION", 0));
        assertEquals(14 + 2, VideoPlayNewActivity.broadcasters.size());
        assertEquals("100010", VideoPlayNewActivity.broadcasters.get(1).getUid());

        // Follow: nothing followed yet.
        TabLayout tabs = fragment(main, IndexFrg.class).getView().findViewById(R.id.tablayout);
        // Tab 2 is the follow list; with no follows yet it shows the empty layout.
        tabs.getTabAt(2).select();
        View follows = fragment(main, FollowFrg.class).getView();
        TestSupport.waitFor(() -> follows.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);

        // Hot: most followed first; a new account is offered to follow the first ones.
        tabs.getTabAt(1).select();
        RecyclerView hot = fragment(main, HotFrg.class).getView().findViewById(R.id.swipe_target);
        List<String> order = hotOrder();
        // first_follow was set to true, so the hot tab also shows a dialog offering the first
        // anchors. The wait covers the count, the binding of row 0 and that dialog.
        TestSupport.waitFor(() -> hot.getAdapter().getItemCount() == anchors && hot.findViewHolderForAdapterPosition(0) != null
                && ShadowDialog.getLatestDialog() != null);
        assertEquals(TestSupport.profile(order.get(0)).get("nickname").getAsString(), text(item(hot, 0), R.id.txt_nickname));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_follow_all).performClick();
        // Following all from that dialog must leave exactly 4 follows on the server.
        TestSupport.waitFor(() -> secret("200011").getAsJsonArray("follows").size() == 4);
        JsonArray followed = secret("200011").getAsJsonArray("follows");

        // Follow again: the followed anchors, newest first, Putri with the online dot; a tap opens the profile.
        tabs.getTabAt(2).select();
        ListView list = follows.findViewById(R.id.listview);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
        assertEquals(View.GONE, follows.findViewById(R.id.emptyLayout).getVisibility());
        // The server list keeps the newest follow last (index 3), and the app shows it first.
        String newest = followed.get(3).getAsString();
        assertEquals(TestSupport.profile(newest).get("nickname").getAsString(), text(list.getChildAt(0), R.id.txt_nickname));
        int putri = -1;
        // Array index 3 - i maps to list row i, for example 100010 at array index 1 is row 2.
        for (int i = 0; i < 4; i++) {
            if (followed.get(3 - i).getAsString().equals("100010")) {
                putri = i;
            }
        }
        assertEquals(R.drawable.dot_online, image(list.getChildAt(putri).findViewById(R.id.img_state)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = started();
        assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(newest, profile.getStringExtra("intend_data"));
        // After the follow offer, first_follow must be cleared.
        assertTrue(SpUtils2.getInstance().getBoolean("first_follow") == false);
    }

    /** Whether a view under root shows exactly this text. */
    static boolean shows(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search goes depth-first and stops at the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens a main screen with the session stored and shows its online and hot lists. */
    static View[] lists(int anchors) {
        // No session is set here; callers store one first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = fragment(main, OnLineAnchor.class).getView().findViewById(R.id.swipe_target);
        ((TabLayout) fragment(main, IndexFrg.class).getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        RecyclerView hot = fragment(main, HotFrg.class).getView().findViewById(R.id.swipe_target);
        // The waits on child count make sure rows are laid out before shows() searches them.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1 + 14 && hot.getAdapter().getItemCount() == anchors
                && grid.getChildCount() > 0 && hot.getChildCount() > 0);
        return new View[]{grid, hot};
    }

    /** A finger pulls the view down by 300 px and lets go. */
    static void pullDown(View view) {
        // All four events share time t and x 100. y goes from 50 to 350, a 300 px pull, and each
        // event is recycled after dispatch.
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 350}, {MotionEvent.ACTION_MOVE, 350}, {MotionEvent.ACTION_UP, 350}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, e[0], 100, e[1], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** The online list is reused for 5 minutes, the hot list for 2, then asked anew; pulling the follow list down reloads it. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void cachesExpireAndPullRefreshes() {
        TestSupport.grantPermissions();
        TestSupport.session("200010");
        int anchors = hotOrder().size();
        // The first call loads both lists and stores their load times.
        lists(anchors);
        try {
            setProfile("100011", "nickname", "Ayu Lestari");
            // The nickname changed on the server, but a reopen within the cache time still shows
            // the old "Ayu".
            for (View list : lists(anchors)) {
                assertTrue(shows(list, "Ayu") && !shows(list, "Ayu Lestari"));
            }
            long now = System.currentTimeMillis();
            // Backdating by 5 minutes plus 1 s (301,000 ms) for online and 2 minutes plus 1 s
            // (121,000 ms) for hot puts both past their limits, so the next open must reload and
            // show the new name.
            SpUtils2.getInstance().putLong("index_time_online", now - 5 * 60 * 1000 - 1000);
            SpUtils2.getInstance().putLong("index_time_hot", now - 2 * 60 * 1000 - 1000);
            View[] fresh = lists(anchors);
            for (View list : fresh) {
                TestSupport.waitFor(() -> shows(list, "Ayu Lestari"));
            }
        } finally {
            setProfile("100011", "nickname", "Ayu");
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) fragment(main, IndexFrg.class).getView().findViewById(R.id.tablayout)).getTabAt(2).select();
        View follows = fragment(main, FollowFrg.class).getView();
        ListView list = follows.findViewById(R.id.listview);
        int count = secret("200010").getAsJsonArray("follows").size();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == count);
        // Removing 100001 if it is followed, otherwise adding it, changes the count by one either
        // way. Only pulling the list down can bring in that change.
        synchronized (Store.get()) { // a follow made on another device
            JsonArray mine = Store.get().account("200010").list("follows");
            if (!mine.remove(new JsonPrimitive("100001"))) {
                mine.add("100001");
            }
        }
        int changed = secret("200010").getAsJsonArray("follows").size();
        pullDown(follows.findViewById(R.id.swipyRefreshLayout));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == changed);
    }

    /** Pages of 14 follow while the server has more; a page that repeats an anchor (the list moved) adds it once. */
    @Test
    public void onlinePagesMergeWithoutRepeats() {
        MainActivity main = main("200010");
        View online = fragment(main, OnLineAnchor.class).getView();
        RecyclerView grid = online.findViewById(R.id.swipe_target);
        SmartRefreshLayout refresh = online.findViewById(R.id.swipyRefreshLayout);
        int anchors = hotOrder().size();
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1 + 14);
        // The anchor 100027 comes online after the first page was loaded.
        setProfile("100027", "lastActiveAt", System.currentTimeMillis()); // the server's last anchor comes online
        assertTrue(refresh.autoLoadMore());
        // The test expects the banner plus one entry fewer than the number of anchors once the
        // second page is merged.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1 + anchors - 1);
        TestSupport.pass(1000);
        // After the last page another load-more must refuse, and the pass(1000) lets the previous
        // load settle first.
        assertTrue(!refresh.autoLoadMore()); // no more pages
    }

    /** Lists restored from the cache page on: the online page stays under the next, the hot list asks for its next page and a later load replaces it. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void cachedListsPageOn() {
        TestSupport.grantPermissions();
        TestSupport.session("200010");
        int anchors = hotOrder().size();
        lists(anchors);
        // The second open restores both lists from the cache, and load-more must still append the
        // rest of the online anchors after them.
        View[] cached = lists(anchors);
        RecyclerView grid = (RecyclerView) cached[0], hot = (RecyclerView) cached[1];
        assertTrue(((SmartRefreshLayout) grid.getParent()).autoLoadMore());
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1 + anchors);

        android.app.Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(((SmartRefreshLayout) hot.getParent()).autoLoadMore());
        // A new dialog that is no longer showing means the hot list's next-page request came and
        // went.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing()); // the next page came
        try {
            setProfile("100011", "nickname", "Ayu Lestari");
            // The hot list is backdated past 2 minutes. Switching away and back must reload it,
            // and the count staying at anchors shows the loaded page replaced the list.
            SpUtils2.getInstance().putLong("index_time_hot", System.currentTimeMillis() - 2 * 60 * 1000 - 1000);
            TabLayout tabs = (TabLayout) ((View) hot.getParent()).getRootView().findViewById(R.id.tablayout);
            tabs.getTabAt(0).select();
            tabs.getTabAt(1).select();
            TestSupport.waitFor(() -> shows(hot, "Ayu Lestari"));
            assertEquals(anchors, hot.getAdapter().getItemCount());
        } finally {
            setProfile("100011", "nickname", "Ayu");
        }
    }

    /** An anchor's third tab lists the fans. */
    @Test
    public void anchorsSeeFans() {
        MainActivity main = main("100011");
        TabLayout tabs = fragment(main, IndexFrg.class).getView().findViewById(R.id.tablayout);
        // For an anchor account the third tab reads "Fans".
        assertEquals("Fans", tabs.getTabAt(2).getText().toString());
        int fans = 0;
        synchronized (Store.get()) {
            for (Account a : Store.get().accounts.values()) {
                // The expected number of fans is the number of accounts whose follows list
                // contains 100011.
                fans += a.list("follows").contains(new JsonPrimitive("100011")) ? 1 : 0;
            }
        }
        int expected = fans;
        tabs.getTabAt(2).select();
        ListView list = fragment(main, FollowFrg.class).getView().findViewById(R.id.listview);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == expected && list.getChildCount() > 0);
    }
}
