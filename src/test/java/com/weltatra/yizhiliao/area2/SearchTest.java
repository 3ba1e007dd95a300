/*
 * Exercises SearchActivity. Typing a key and tapping the top bar's right text runs a search, and
 * the results fill a RecyclerView whose rows open a profile, a chat or a call. An empty result
 * shows an empty layout with a support-chat button. Search terms persist across activity instances
 * and are listed as rows of tags, newest first, at most ten and without repeats. The last test
 * posts a reply straight to the activity's mainHandler to check how a null list is handled.
 */
package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.TestSupport.click;
import static com.weltatra.yizhiliao.TestSupport.main;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area2.Home.fragment;
import static com.weltatra.yizhiliao.area2.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.activity.SearchActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.fragments.IndexFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J12: searching users. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {
    /** Types key and taps search; waits until the results for it show. */
    static RecyclerView search(SearchActivity activity, String key, int results) {
        ((EditText) activity.findViewById(R.id.searchEdit)).setText(key);
        click(activity.findViewById(R.id.top_bar_rightTv));
        RecyclerView list = activity.findViewById(R.id.searchRecycle);
        // Waits until the adapter holds exactly results items and, unless none are expected, until
        // position 0 is bound to a view holder, so callers can read the first row at once.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == results
                && (results == 0 || list.findViewHolderForAdapterPosition(0) != null));
        return list;
    }

    /** The history tags shown, in order. */
    static List<String> history(SearchActivity activity) {
        List<String> tags = new ArrayList<>();
        // The history container holds LinearLayout rows, each holding TextView tags, so reading
        // row by row and left to right gives the order on screen.
        LinearLayout rows = activity.findViewById(R.id.ly_history_content);
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int t = 0; t < row.getChildCount(); t++) {
                tags.add(((TextView) row.getChildAt(t)).getText().toString());
            }
        }
        return tags;
    }

    @Test
    public void searchesChatsCallsAndHistory() {
        MainActivity main = main("200010");
        // On the home fragment, the top bar's back image is what opens search.
        click(fragment(main, IndexFrg.class).getView().findViewById(R.id.top_bar_backImg));
        SearchActivity activity = TestSupport.next(SearchActivity.class);

        // An empty field only yields this toast.
        click(activity.findViewById(R.id.top_bar_rightTv)); // nothing typed
        assertEquals("Enter a user ID to search", ShadowToast.getTextOfLatestToast());

        // The key "putri" finds exactly one user, the anchor 100010.
        RecyclerView list = search(activity, "putri", 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Putri", text(row, R.id.txt_nickname));
        // The row itself opens the profile, while its chat and call buttons pass the anchor's uid
        // as intend_data and remote_user.
        row.performClick();
        assertEquals(MemberInfoActivity.class.getName(), started().getComponent().getClassName());
        click(row.findViewById(R.id.btn_chat));
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("100010", chat.getStringExtra("intend_data"));
        assertEquals("Putri", chat.getStringExtra("nickname"));
        click(row.findViewById(R.id.btn_call));
        Intent call = started();
        assertEquals(CallingChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("100010", call.getStringExtra("remote_user"));

        // A key with no match waits only for a count of zero, since there is no first row to bind.
        search(activity, "nobody-here", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());
        click(activity.findViewById(R.id.img_cs));
        // The support button opens a chat with uid 10000.
        assertEquals("10000", started().getStringExtra("intend_data")); // the support chat

        // A new search screen lists the history, newest first; a tag searches again.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        List<String> tags = history(again);
        // Only the two real searches are listed, latest first; the earlier empty tap left no tag.
        assertEquals(List.of("nobody-here", "putri"), tags);
        LinearLayout rows = again.findViewById(R.id.ly_history_content);
        // The second tag of the first row is "putri", so tapping it searches again and finds one
        // user.
        click(((LinearLayout) rows.getChildAt(0)).getChildAt(1));
        RecyclerView found = again.findViewById(R.id.searchRecycle);
        TestSupport.waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
    }

    /** History keeps at most 10 terms, newest first; a term searched again keeps its place. */
    @Test
    public void historyKeepsTenNewestWithoutRepeats() {
        TestSupport.session("200011");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Twelve searches of eleven distinct terms, with c searched a second time at the end. c
        // stays between d and b instead of moving to the front, and a, the oldest, is dropped to
        // keep ten.
        for (String key : "a b c d e f g h i j k c".split(" ")) {
            ((EditText) activity.findViewById(R.id.searchEdit)).setText(key);
            click(activity.findViewById(R.id.top_bar_rightTv));
        }
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(List.of("k", "j", "i", "h", "g", "f", "e", "d", "c", "b"), history(again));
    }

    /** A first reply whose list is null shows no users and no network error. */
    @Test
    public void replyWithoutListShowsNobody() {
        TestSupport.session("200011");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Posts message 101 with a JSON body whose data is null straight to the handler, the way a
        // reply would arrive.
        activity.mainHandler.obtainMessage(101, "{\"result\":0,\"data\":null}").sendToTarget();
        // Lets the handler process the message before the list is read.
        TestSupport.pass(0);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.searchRecycle)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());
        // A null latest toast means no toast was shown at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
