/*
 * Robolectric tests of the income, invite and invite-code screens opened from the Me tab's rows.
 * Each row is clicked on the main screen, and the started screen is taken with TestSupport.next.
 * The test compares its text with the server's profile. The invite code step enters a code through
 * enter() twice: first the account's own code, which the server refuses, then another account's
 * code, which activates the account.
 */
package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.secret;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area3.Area3Support.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.IncomeActivity;
import com.weltatra.yizhiliao.activity.InviteActivity;
import com.weltatra.yizhiliao.activity.InviteCodeActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J36: the income, invite and invite-code screens of the Me tab's rows. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest extends AppTest {
    @Test
    public void incomeInviteAndInviteCode() {
        MainActivity main = meTab("200007");
        main.findViewById(R.id.incomeLayout).performClick();
        // The income screen must show the same whole number the server holds for the account.
        assertEquals(String.valueOf(profile("200007").get("income").getAsInt()),
                text(TestSupport.next(IncomeActivity.class), R.id.income_valueTv));

        main.findViewById(R.id.inviteLayout).performClick();
        InviteActivity invite = TestSupport.next(InviteActivity.class);
        assertEquals("200007", text(invite, R.id.invite_codeTv));
        invite.findViewById(R.id.invite_shareBtn).performClick();
        // The share goes through a chooser whose EXTRA_INTENT extra holds the actual send intent,
        // so it is unwrapped first.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the invite code, which for this account is its own id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("200007"));

        // The invite code: one's own is refused, a friend's activates the account.
        main.findViewById(R.id.toInviteLayout).performClick();
        InviteCodeActivity code = TestSupport.next(InviteCodeActivity.class);
        enter(code, "200007");
        // The server's refusal arrives asynchronously as a toast, and the screen stays open for
        // the next code.
        TestSupport.waitFor(() -> "no such invite code".equals(ShadowToast.getTextOfLatestToast()));
        enter(code, "100001");
        TestSupport.waitFor(code::isFinishing);
        assertTrue(profile("200007").get("activated").getAsBoolean());
        assertEquals("100001", secret("200007").get("invitedBy").getAsString());
        // Activation must reach the app's local broadcaster too, not only the server's profile.
        assertTrue(MyApplication.getBroadcaster().isActivated());
    }

    /**
     * Fills the code box and presses submit.
     */
    private static void enter(InviteCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.invite_codeEdit)).setText(code);
        screen.findViewById(R.id.invite_submitBtn).performClick();
    }
}
