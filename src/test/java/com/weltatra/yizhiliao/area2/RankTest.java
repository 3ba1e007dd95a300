/*
 * Checks RankActivity, an anchor's leaderboard of top users. Opened by a viewer from the video
 * feed, the board masks every name to its first four characters plus four asterisks, and taps on
 * it start nothing. Built directly with the signed-in anchor's own Broadcaster, it shows full
 * names, and a header tap opens the top user's profile. rows waits until the ListView has laid out
 * every adapter item before rows are read. The second test also covers an empty board, a
 * Broadcaster without a uid and an activity with no extra; none of them starts anything.
 */
package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.TestSupport.click;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area2.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.activity.RankActivity;
import com.weltatra.yizhiliao.activity.VideoPlayNewActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: an anchor's leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class RankTest extends AppTest {
    static ListView rows(RankActivity rank) {
        ListView list = rank.findViewById(R.id.listview);
        // Waits until there is one child view per adapter item, so getChildAt reaches every row;
        // an empty adapter passes at once.
        TestSupport.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    @Test
    public void showsMaskedBoard() {
        // Reaches the board the way a viewer does: the feed on anchor 100010's page, then the
        // ranking view.
        VideoPlayNewActivity feed = VideoFeedTest.feedAtPutri("200011");
        View page = VideoFeedTest.page(feed).getView();
        TestSupport.waitFor(() -> "Putri".equals(text(page, R.id.memberNameTv)));
        click(page.findViewById(R.id.view_ranking_list));
        RankActivity rank = TestSupport.next(RankActivity.class);

        // The header holds rank one and the list starts at rank two; "Agustinus" shows as
        // "Agus****".
        assertEquals("Agus****", text(rank, R.id.txt_nickname));
        ListView list = rows(rank);
        assertEquals(3, list.getCount());
        String[] names = {"Wati****", "Rudi****", "Tono****"};
        // Ranks two and three share one color, and rank four gets the translucent black.
        int[] colors = {Color.parseColor("#FF50E3C2"), Color.parseColor("#FF50E3C2"), Color.parseColor("#66000000")};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.txt_nickname));
            // The label is i + 2 because rank one sits in the header, so child 0 reads "No.2".
            assertEquals("No." + (i + 2), text(list.getChildAt(i), R.id.txt_rank));
            assertEquals(colors[i], ((TextView) list.getChildAt(i).findViewById(R.id.txt_rank)).getCurrentTextColor());
        }
        // Neither this item click nor the header click below may start an activity, and a single
        // assertNull checks both.
        list.performItemClick(list.getChildAt(0), 0, 0); // someone else's board: no profiles
        click(rank.findViewById(R.id.img_number_one));
        assertNull(started());
        click(rank.findViewById(R.id.btn_back));
        assertTrue(rank.isFinishing());
    }

    /** On the anchor's own board the names are shown in full and open the profiles. */
    @Test
    public void ownBoardUnmasked() {
        TestSupport.session("100010");
        // The session's broadcaster is 100010's own record, passed in as the owner of the board.
        Broadcaster putri = MyApplication.getBroadcaster();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class).putExtra("broadcaster", putri);
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        assertEquals("Agustinus", text(rank, R.id.txt_nickname));
        assertEquals("Wati", text(rows(rank).getChildAt(0), R.id.txt_nickname));
        click(rank.findViewById(R.id.img_number_one));
        Intent profile = started();
        assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The header tap opens MemberInfoActivity for the top user 200010, with push_tag set to
        // true.
        assertEquals("200010", profile.getStringExtra("intend_data"));
        assertTrue(profile.getBooleanExtra("push_tag", false));

        // The same intent is reused with 100011's broadcaster, whose board has no entries.
        TestSupport.session("100011"); // an empty board: the header shows nobody, a tap opens nothing
        intent.putExtra("broadcaster", MyApplication.getBroadcaster());
        click(Robolectric.buildActivity(RankActivity.class, intent).setup().get().findViewById(R.id.img_number_one));
        assertNull(started());

        // The putri object itself is changed and put into the intent again.
        putri.setUid(null); // a board passed without its owner's uid, or none passed: taps open nothing
        RankActivity noUid = Robolectric.buildActivity(RankActivity.class, intent.putExtra("broadcaster", putri)).setup().get();
        click(noUid.findViewById(R.id.img_number_one));
        // The item click passes a null view, and the last activity is built with no intent at all;
        // none of these may start anything.
        rows(noUid).performItemClick(null, 0, 0);
        click(Robolectric.buildActivity(RankActivity.class).setup().get().findViewById(R.id.img_number_one));
        assertNull(started());
    }
}
