/*
 * Checks the screen that shows another user's profile: open starts MemberInfoActivity with the uid
 * under "intend_data" and waits until memeTv shows that uid before the fields are asserted. Each
 * action on the screen is checked both on its views and on the server side: profile gives public
 * data, secret a user's private lists, and inbox the IM messages held in the store. The tests pick
 * the signed-in account with TestSupport.session before opening a profile. One test points the app
 * at an unreachable server through the haya.server system property and restores it in finally, so
 * that later tests reach the test server again.
 */
package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.pass;
import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.secret;
import static com.weltatra.yizhiliao.TestSupport.started;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area3.Area3Support.dialog;
import static com.weltatra.yizhiliao.area3.Area3Support.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.chat.haya.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.utils.BlockManager;
import com.weltatra.yizhiliao.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import standin.Store;

/** J16: another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest extends AppTest {
    /** Opens uid's profile as its callers do (lists, feed, chat) and waits until its tabs are filled. */
    static MemberInfoActivity open(String uid) {
        TestSupport.grantPermissions();
        MemberInfoActivity activity = Robolectric.buildActivity(MemberInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class).putExtra("intend_data", uid)).setup().get();
        // memeTv showing the uid marks the profile as loaded, and pass(600) then gives the tabs
        // time to fill.
        TestSupport.waitFor(() -> uid.equals(text(activity, R.id.memeTv)));
        pass(600);
        return activity;
    }

    @Test
    public void showsProfileFollowsReportsAndBlocks() {
        TestSupport.session("200007");
        // The like count is read before the follow so the increase can be checked as exactly one.
        int likes = profile("100004").get("likeCount").getAsInt();
        MemberInfoActivity activity = open("100004");

        assertEquals("Nadia", text(activity, R.id.txt_nickname));
        assertEquals("60 diamonds/min", text(activity, R.id.priceDescTv));
        assertEquals("Dance with me.", text(activity, R.id.introduceTv));
        assertEquals("Dancer", text(activity, R.id.hangyeTv));
        assertEquals("00:00 - 00:00", text(activity, R.id.onlineTv));
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());

        // Follow: the count goes up at once, the server keeps it, and the followed user gets the tip.
        TestSupport.waitForIm();
        activity.findViewById(R.id.follow_layout).performClick();
        // The count rises on screen right after the tap, before the server has answered.
        assertEquals(String.valueOf(likes + 1), text(activity, R.id.zanCountTv));
        TestSupport.waitFor(() -> profile("100004").get("likeCount").getAsInt() == likes + 1
                && inbox("100004").contains("Hi, I just followed you!"));
        assertTrue(secret("200007").getAsJsonArray("follows").contains(new JsonPrimitive("100004")));

        // Chat and call open their screens with this user.
        activity.findViewById(R.id.message_layout).performClick();
        // started() gives the intent of the screen just launched, which must name this user.
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("100004", chat.getStringExtra("intend_data"));
        pass(100);
        activity.findViewById(R.id.videoChat_layout).performClick();
        Intent call = started();
        assertEquals(CallingChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("100004", call.getStringExtra("remote_user"));

        // Report with a reason, then blacklist.
        activity.findViewById(R.id.top_bar_rightImg).performClick();
        // The trailing space is part of the menu text, because find matches whole texts with
        // contentEquals.
        tapText(dialog(), "Report ");
        // The reasons list is tapped at index 2, and the assert below expects the report to be
        // stored as "Fraud".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestSupport.waitFor(() -> secret("200007").has("reports"));
        assertEquals("Fraud", secret("200007").getAsJsonArray("reports").get(0).getAsJsonObject().get("reason").getAsString());
        activity.findViewById(R.id.top_bar_rightImg).performClick();
        tapText(dialog(), "Block");
        // The block is awaited on the app's BlockManager first, and the server's blacklist is
        // checked after it.
        TestSupport.waitFor(() -> BlockManager.getInstance().isBlocked("100004"));
        assertTrue(secret("200007").getAsJsonArray("blacklist").contains(new JsonPrimitive("100004")));
    }

    /** Age and star sign from the birthday; follow refused for oneself and again within 5 s. */
    @Test
    public void ageSignAndFollowRules() {
        TestSupport.session("100004");
        MemberInfoActivity own = open("100004");
        // Nadia's birthday is 20 January 2000, the first day of Aquarius.
        assertEquals(String.valueOf(Period.between(LocalDate.of(2000, 1, 20), LocalDate.now()).getYears()),
                text(own, R.id.sexTv));
        assertEquals("Aquarius", text(own, R.id.xingzuoTv));
        // On one's own profile, follow is refused with a toast.
        own.findViewById(R.id.follow_layout).performClick();
        assertEquals("You cannot follow yourself", ShadowToast.getTextOfLatestToast());

        TestSupport.session("200006");
        int likes = profile("100003").get("likeCount").getAsInt();
        MemberInfoActivity other = open("100003");
        other.findViewById(R.id.follow_layout).performClick();
        pass(100);
        // The second tap follows the first after only pass(100), inside the 5 s limit, so it is
        // refused and the count stays at one more than before.
        other.findViewById(R.id.follow_layout).performClick();
        assertEquals("Too frequent, please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), text(other, R.id.zanCountTv));
        TestSupport.waitFor(() -> profile("100003").get("likeCount").getAsInt() == likes + 1);

        // A call to an anchor whose price is above the balance offers the top-up instead.
        other.findViewById(R.id.videoChat_layout).performClick();
        // The signed-in account's balance is below this anchor's price, so the call offers a
        // top-up dialog instead of starting.
        AlertDialog topUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Top up", shadowOf(topUp).getTitle().toString());
        topUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AccountActivity.class.getName(), started().getComponent().getClassName());
    }

    /** Server unreachable: a uid alone gives the network-error toast; a profile passed in still shows. */
    @Test
    public void unreachableServer() {
        TestSupport.session("200007");
        TestSupport.grantPermissions();
        // The profile is read from the server before the address is changed, so it can be passed
        // in as "Object_data".
        Broadcaster nadia = JsonUtils.fromJson(profile("100004").toString(), Broadcaster.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class).putExtra("intend_data", "100004");
        // The address must be changed before the screens are built, because they request the
        // profile while they start.
        System.setProperty("haya.server", "http://127.0.0.1:9/");
        try {
            MemberInfoActivity byUid = Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
            TestSupport.waitFor(() -> byUid.getString(R.string.request_net_err).equals(ShadowToast.getTextOfLatestToast()));
            // The same intent is reused with the profile added, and the screen shows it even
            // though the server cannot be reached.
            MemberInfoActivity passed = Robolectric.buildActivity(MemberInfoActivity.class, intent.putExtra("Object_data", nadia)).setup().get();
            TestSupport.waitFor(() -> "Nadia".equals(text(passed, R.id.txt_nickname)));
            assertEquals("60 diamonds/min", text(passed, R.id.priceDescTv));
        } finally {
            System.setProperty("haya.server", TestSupport.url());
        }
    }

    /** The texts in uid's IM inbox. */
    public static String inbox(String uid) {
        StringBuilder texts = new StringBuilder();
        synchronized (Store.get()) {
            for (JsonElement m : Store.get().imInbox("id-id" + uid, 0)) {
                // get("content") is a JsonElement, so it is appended as JSON text with quotes, for
                // example "Hi" becomes "\"Hi\""; callers therefore match texts as substrings.
                texts.append(m.getAsJsonObject().get("content")).append('\n');
            }
        }
        return texts.toString();
    }
}
