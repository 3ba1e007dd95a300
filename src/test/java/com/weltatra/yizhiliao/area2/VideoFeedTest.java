/*
 * Drives VideoPlayNewActivity, a vertical feed of anchors' videos. feedAtPutri marks anchor 100010
 * active, opens the home screen's online grid and taps its second item to open the feed. page
 * returns the fragment the pager marks as visible. The first test checks the page's details and
 * the like toggle, which also changes the server's follow and refuses a repeat within 5 s; it then
 * checks the buttons that open a call, a chat, a profile and the ranking. The second test swipes
 * past both ends of the pager and checks the wrap-around and the one-time guide.
 */
package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.TestSupport.click;
import static com.weltatra.yizhiliao.TestSupport.main;
import static com.weltatra.yizhiliao.TestSupport.pass;
import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.secret;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area2.Home.fragment;
import static com.weltatra.yizhiliao.area2.Home.image;
import static com.weltatra.yizhiliao.area2.Home.setProfile;
import static com.weltatra.yizhiliao.area2.Home.started;
import static com.weltatra.yizhiliao.area3.MemberProfileTest.inbox;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import cn.jzvd.Jzvd;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.google.gson.JsonPrimitive;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.RankActivity;
import com.weltatra.yizhiliao.activity.VideoPlayNewActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.fragments.OnLineAnchor;
import com.weltatra.yizhiliao.fragments.PlayVideoFragment;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.view.MyJzvdStd;
import com.weltatra.yizhiliao.view.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J11: the vertical video feed. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest extends AppTest {
    /** Opens the feed from the online list at Putri, as a tap there does. */
    static VideoPlayNewActivity feedAtPutri(String uid) {
        Jzvd.releaseAllVideos(); // the player library keeps the last player in a static
        // Makes 100010 count as online so that it appears in the online grid.
        setProfile("100010", "lastActiveAt", System.currentTimeMillis());
        MainActivity main = main(uid);
        RecyclerView grid = fragment(main, OnLineAnchor.class).getView().findViewById(R.id.swipe_target);
        // Waits until the second grid item is bound before tapping it; the tests expect that card
        // to open 100010's page.
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        return TestSupport.next(VideoPlayNewActivity.class);
    }

    /** The page shown (the pager marks it visible to the user). */
    static PlayVideoFragment page(VideoPlayNewActivity feed) {
        for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment whose user-visible hint is set, or null if none is; the
            // cast expects only feed pages to carry that hint.
            if (f.getUserVisibleHint()) {
                return (PlayVideoFragment) f;
            }
        }
        return null;
    }

    @Test
    public void playsLikesCallsChats() {
        VideoPlayNewActivity feed = feedAtPutri("200010");
        View page = page(feed).getView();
        // The like count and follow state are read before the tap, so the checks hold whichever
        // way the seed data starts.
        int likes = profile("100010").get("likeCount").getAsInt();
        boolean following = secret("200010").getAsJsonArray("follows").contains(new JsonPrimitive("100010"));
        // Waits both for the name and for the cover image to be hidden.
        TestSupport.waitFor(() -> "Putri".equals(text(page, R.id.memberNameTv)) && page.findViewById(R.id.img_bg).getVisibility() == View.GONE);
        assertEquals("60 diamonds/min", text(page, R.id.priceDescTv));
        assertEquals("100010", text(page, R.id.memeTv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_online).getVisibility());
        assertEquals(following ? R.drawable.profile_like_sel : R.drawable.profile_like_normal, image(page.findViewById(R.id.img_like)));
        MyJzvdStd player = page.findViewById(R.id.videoView);
        assertEquals(TestSupport.url() + "files/seed/a2-v1.mp4", player.jzDataSource.getCurrentUrl()); // the selected video
        // Opening the page must lead the server to add a views field to the second entry of
        // 100010's videos, the one playing.
        TestSupport.waitFor(() -> profile("100010").getAsJsonArray("videos").get(1).getAsJsonObject().has("views"));

        // Like (or unlike): count, icon and the server's follow change; a second tap within 5 s is refused.
        int liked = likes + (following ? -1 : 1);
        // The IM must be ready before the tap, since a follow sends its notice over it.
        TestSupport.waitForIm();
        click(page.findViewById(R.id.img_like));
        TestSupport.waitFor(() -> String.valueOf(liked).equals(text(page, R.id.txt_like)));
        assertEquals(following ? R.drawable.profile_like_normal : R.drawable.profile_like_sel, image(page.findViewById(R.id.img_like)));
        assertEquals(!following, secret("200010").getAsJsonArray("follows").contains(new JsonPrimitive("100010")));
        // Only a follow sends Putri the follow notice; the IM sends in order, so a later message shows what came before.
        MessageController.sendTipsMessage("100010", "after the like");
        // The marker goes out after the like, so once it is in the inbox, any follow notice sent
        // before it is there too.
        TestSupport.waitFor(() -> inbox("100010").contains("after the like"));
        assertEquals(!following, inbox("100010").contains("Hi, I just followed you!"));
        // The second tap comes after pass(1000), still inside the 5 s guard, so it is refused with
        // a toast.
        pass(1000);
        click(page.findViewById(R.id.img_like));
        assertEquals("Too frequent, please try again later", ShadowToast.getTextOfLatestToast());

        click(page.findViewById(R.id.videoChat_layout));
        Intent call = started();
        assertEquals(CallingChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("100010", call.getStringExtra("remote_user"));
        click(page.findViewById(R.id.message_layout));
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Putri", chat.getStringExtra("nickname"));
        click(page.findViewById(R.id.avatarImg));
        assertEquals("100010", started().getStringExtra("intend_data"));
        click(page.findViewById(R.id.view_ranking_list));
        Intent rank = started();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        // The ranking receives the whole Broadcaster as a serializable extra, the same extra
        // RankTest builds by hand.
        assertEquals("100010", ((Broadcaster) rank.getSerializableExtra("broadcaster")).getUid());
    }

    /** Settles a swipe of the pager to item, as the finger's release does. */
    static void swipeTo(VerticalViewPager pager, int item) {
        // A smooth scroll rather than a jump, so the pager's scroll handling runs as it does after
        // a real release.
        pager.setCurrentItem(item, true);
        pass(1000);
        pager.computeScroll(); // the scroll reaches the page
        pager.computeScroll(); // and ends
        pass(50);
    }

    /** The guide shows on the first feed only; swiping past either end wraps around. */
    @Test
    public void guideOnceAndLoop() {
        VideoPlayNewActivity feed = feedAtPutri("200011");
        assertEquals(View.VISIBLE, feed.findViewById(R.id.view_guide).getVisibility());
        VerticalViewPager pager = feed.findViewById(R.id.vvp_back_play);
        // broadcasters is a static list on the activity. Item 0 lands on size - 2 and item size -
        // 1 lands on 1, so with six entries, swiping to 0 ends on 4 and swiping to 5 ends on 1.
        int size = VideoPlayNewActivity.broadcasters.size();
        swipeTo(pager, 0);
        assertEquals(size - 2, pager.getCurrentItem());
        // The first swipe hides the guide.
        assertEquals(View.GONE, feed.findViewById(R.id.view_guide).getVisibility());
        swipeTo(pager, size - 1);
        assertEquals(1, pager.getCurrentItem());

        // A new feed, built without an intent, no longer shows the guide, so the fact that it was
        // shown outlives the activity instance.
        VideoPlayNewActivity again = Robolectric.buildActivity(VideoPlayNewActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.view_guide).getVisibility());
    }
}
