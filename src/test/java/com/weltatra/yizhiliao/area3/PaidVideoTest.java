/*
 * Robolectric tests of paying to unlock another member's locked video from their profile, then
 * playing it, plus opening a banner photo in the viewer. Each test signs in with
 * TestSupport.session and opens member 100004's profile. It then taps a grid row through tapVideo
 * and confirms the dialog. It checks the started intent, the player, and the deposit the server
 * keeps, read through profile(). unlockNotices counts unlock notices in the owner's inbox, so a
 * test can wait for one more than it saw before acting.
 */
package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.started;
import static com.weltatra.yizhiliao.area3.MemberProfileTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.chat.haya.R;
import com.photoview.ImagePagerActivity;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.activity.VideoViewPlayActivity;
import com.weltatra.yizhiliao.utils.ApiConstants;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J21: a locked video of another user is paid for, then plays; photos open in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PaidVideoTest extends AppTest {
    @Test
    public void unlocksAndPlaysAVideo() {
        TestSupport.session("200007");
        // The deposit is read before the unlock so the charge can be checked as a difference. With
        // 100 diamonds before, 70 must remain after.
        int deposit = profile("200007").get("deposit").getAsInt();
        MemberInfoActivity activity = open("100004");
        // The unlock notice to the owner travels over the IM connection, so it must be up before
        // the tap or the later inbox wait could never succeed.
        TestSupport.waitForIm();
        // Position 1 is the locked video: this tap shows the unlock dialog instead of starting the
        // player.
        tapVideo(activity, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent player = started();
        assertEquals(VideoViewPlayActivity.class.getName(), player.getComponent().getClassName());
        // The player is built from the started intent itself so it receives the same extras;
        // setup() drives it through onCreate to onResume.
        JzvdStd video = Robolectric.buildActivity(VideoViewPlayActivity.class, player).setup().get().findViewById(R.id.videoplayer);
        // The player is handed the full URL built from the relative path, while the intent extra
        // holds the relative path, as the second tap shows.
        assertEquals(ApiConstants.getFullUrl("files/seed/a2-v1.mp4"), video.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, video.state);
        assertEquals(deposit - 30, profile("200007").get("deposit").getAsInt());

        // The notice reaches the owner's inbox asynchronously, so it is polled for rather than
        // asserted at once.
        TestSupport.waitFor(() -> MemberProfileTest.inbox("100004").contains("I unlocked your video"));

        // Paid once, it plays at once from then on, as an unlocked video does.
        ShadowAlertDialog.reset();
        tapVideo(activity, 1);
        assertEquals("files/seed/a2-v1.mp4", started().getStringExtra("intend_data"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A tap on the photo banner opens the viewer on that photo.
        ViewPager banner = activity.findViewById(R.id.viewPager);
        // Child 0 is the first photo's page; its click listener starts the viewer.
        banner.getChildAt(0).performClick();
        Intent viewer = started();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets relative paths, here a one-element array for the member's single photo.
        assertArrayEquals(new String[]{"files/seed/a3-p1.png"}, viewer.getStringArrayExtra("image_urls"));
    }

    /** The unlock decision: with 5 diamonds or fewer the top-up screen opens and nothing is charged. */
    @Test
    public void lowBalanceOpensTopUp() {
        // This account holds 3 diamonds (asserted at the end), at or below the 5-diamond limit.
        TestSupport.session("200006");
        MemberInfoActivity activity = open("100004");
        tapVideo(activity, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog still appears with low funds; the balance decides only after the positive
        // button is pressed.
        assertEquals("Unlock video", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AccountActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(3, profile("200006").get("deposit").getAsInt());
    }

    /** Back before the unlock answers: the video is paid and its owner told all the same. */
    @Test
    public void leavesBeforeTheUnlockAnswers() {
        TestSupport.session("200001");
        int deposit = profile("200001").get("deposit").getAsInt();
        // A controller is used instead of open() so the test can later drive the screen through
        // pause, stop and destroy.
        ActivityController<MemberInfoActivity> screen = Robolectric.buildActivity(MemberInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class).putExtra("intend_data", "100004")).setup();
        // Waits until the profile has loaded and shows the member's id in the name field before
        // tapping.
        TestSupport.waitFor(() -> "100004".equals(TestSupport.text(screen.get(), R.id.memeTv)));
        TestSupport.pass(600);
        TestSupport.waitForIm();
        // Notices from earlier steps or seed data are counted first, so only a new one satisfies
        // the wait.
        int told = unlockNotices();
        tapVideo(screen.get(), 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is torn down right after confirming and before the server replies; the wait
        // below shows the charge and notice still complete.
        screen.pause().stop().destroy();
        TestSupport.waitFor(() -> unlockNotices() > told);
        assertEquals(deposit - 30, profile("200001").get("deposit").getAsInt());
    }

    private static int unlockNotices() {
        return MemberProfileTest.inbox("100004").split("I unlocked your video", -1).length - 1;
    }

    private static void tapVideo(MemberInfoActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        // A fresh row is inflated for the position with no view to reuse. Clicking it reaches the
        // app only through a listener the adapter sets on the row, not through the grid's
        // item-click listener.
        grid.getAdapter().getView(position, null, grid).performClick();
    }
}
