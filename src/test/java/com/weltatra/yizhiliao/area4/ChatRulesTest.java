/*
 * Robolectric tests of the chat rules. Messages are injected through the test server with
 * ChatTest's im and text helpers. Each test then checks what the app stored locally (arrived,
 * ChatRecordDao) and what the server received from it (sentTexts, sent). The tests cover storage
 * of each incoming type and system notice, and paging of history. They also cover the digit filter
 * and send limit, sending while the session is refused, and resending failed messages. The rest
 * cover the message list's menu and blacklist persistence across logout. Store edits are made
 * under its lock; send() spaces taps so message ids, which carry the time, differ.
 */
package com.weltatra.yizhiliao.area4;

import static com.weltatra.yizhiliao.TestSupport.session;
import static com.weltatra.yizhiliao.TestSupport.waitFor;
import static com.weltatra.yizhiliao.area4.ChatTest.arrived;
import static com.weltatra.yizhiliao.area4.ChatTest.im;
import static com.weltatra.yizhiliao.area4.ChatTest.openChat;
import static com.weltatra.yizhiliao.area4.ChatTest.sent;
import static com.weltatra.yizhiliao.area4.ChatTest.sentTexts;
import static com.weltatra.yizhiliao.area4.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.LoginActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.MessageActivity;
import com.weltatra.yizhiliao.activity.SettingActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.server.connection.ServerConnector;
import com.weltatra.yizhiliao.utils.BlockManager;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.MessageController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Account;
import standin.Store;

/** The rules the chat jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends AppTest {
    /** The permissions a user grants on the first screen (else every screen asks for them after 500 ms). */
    @Before
    public void grant() {
        TestSupport.grantPermissions();
    }


    /** J24: each message type is stored as its kind of record, call-status tips are dropped, system notices land in 9999. */
    @Test
    public void everyMessageTypeAndSystemNoticesAreStored() throws InterruptedException {
        session("200002");
        // Reconnecting makes the IM connection use the session just set before messages are
        // injected.
        ServerConnector.getInstance().reconnect();
        TestSupport.waitForIm();
        long t = System.currentTimeMillis();
        // Each message gets a later sendTime (t, t+1, ... t+5), so the stored order is fixed and
        // the indexes read below are known.
        im("100001", "200002", "RC:ImgMsg", "{\"imageUri\":\"files/seed/a1-p1.png\",\"extra\":\"" + t + "\"}");
        im("100001", "200002", "app:VideoMsg", "{\"content\":\"[Video]\",\"coverImage\":\"files/seed/a1-v1.png\","
                + "\"link\":\"files/seed/a1-v1.mp4\",\"videoId\":5101,\"sendTime\":\"" + (t + 1) + "\",\"locked\":1,\"lockedDiamonds\":30}");
        im("100001", "200002", "app:GiftMsg", "{\"content\":\"Rose (10 diamonds)\",\"imageUrl\":\"files/seed/gift-rose.png\",\"giftId\":1,\"sendTime\":\"" + (t + 2) + "\"}");
        // This tip is flagged as a call status, which the app drops, as the arrived check below
        // confirms.
        im("100001", "200002", "app:TipsMsg", "{\"content\":\"calling\",\"sendTime\":\"" + (t + 3) + "\",\"sendVideoCallStatus\":true}");
        im("100001", "200002", "app:TipsMsg", "{\"content\":\"Video unlocked\",\"sendTime\":\"" + (t + 4) + "\"}");
        im("100001", "200002", "app:CallStatusMsg", "{\"duration\":\"00:42\",\"callStatus\":4,\"sendTime\":\"" + (t + 5) + "\"}");
        synchronized (Store.get()) {
            // System notices are addressed to the official conversation 9999.
            Store.get().postSystem("200002", 11, "Welcome", null);
        }
        Thread.sleep(2); // a notice's id carries its sent time
        synchronized (Store.get()) {
            Store.get().postSystem("200002", 10, "Your video is approved", null);
        }
        // Only the later notice is waited for; the earlier one is asserted directly, relying on
        // the two arriving in order.
        waitFor(() -> arrived("9999", "Your video is approved"));
        assertTrue(arrived("9999", "Welcome"));
        // The five newest records for the sender, newest first. Six messages were sent but the
        // calling tip was dropped, so index 0 is the call status, 1 the unlock tip, 2 the gift, 3
        // the video and 4 the image.
        List<ChatRecord> maya = ChatRecordDao.getInstance().getRecordsBefore("100001", 5, Integer.MAX_VALUE);
        assertEquals("00:42", maya.get(0).getMessage());
        // The call status keeps its duration as the message, and messageType 18 with callStatus 4
        // as text in the extra.
        assertEquals("{\"messageType\":18,\"extra\":\"4\"}", maya.get(0).getExtra());
        assertEquals("Video unlocked", maya.get(1).getMessage());
        assertEquals("Received a gift: Rose (10 diamonds)", maya.get(2).getMessage());
        assertEquals("{\"messageType\":8,\"extra\":\"files/seed/gift-rose.png\"}", maya.get(2).getExtra());
        // The video's media is doubly encoded: the record's extra is an ExtraEntity whose own
        // extra is the MediaEntity JSON.
        MediaEntity video = JsonUtils.fromJson(JsonUtils.fromJson(maya.get(3).getExtra(),
                com.weltatra.yizhiliao.entity.ExtraEntity.class).getExtra(), MediaEntity.class);
        assertEquals("files/seed/a1-v1.mp4", video.getUrl());
        assertTrue(video.isLocked());
        assertEquals(30, video.getDiamonds());
        assertEquals("files/seed/a1-p1.png", maya.get(4).getMessage());
        assertFalse(arrived("100001", "calling"));
        // Receiving the messages also cached the sender's portrait in BroadcasterCache.
        assertEquals("files/seed/a1.png", BroadcasterCache.getInstance().get("100001").getPortrait());
        // A gift triggers an app broadcast carrying the gift id, here "1".
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "gift_broadcast".equals(i.getAction()) && "1".equals(i.getStringExtra("intend_data"))));
        ChatActivity official = openChat("9999");
        // The official conversation cannot be answered: its input bar is hidden.
        assertEquals(View.GONE, official.findViewById(R.id.bottomLayout).getVisibility());
        assertTrue(ChatTest.rowTexts(official).contains("Your video is approved"));
    }

    /** J26: the chat opens with the latest 10 messages; pulling down at the top brings the older ones. */
    @Test
    public void historyShowsTenAndOlderOnPull() {
        session("100003");
        ServerConnector.getInstance().reconnect();
        // Twelve messages are sent so that two lie beyond the first page of 10.
        for (int i = 1; i <= 12; i++) {
            text("100002", "100003", "old " + i);
        }
        waitFor(() -> arrived("100002", "old 12"));
        ChatActivity chat = openChat("100002");
        RecyclerView rows = chat.findViewById(R.id.swipe_target);
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.scrollToPosition(0);
        // Waits until the list cannot scroll further up, because the pull only loads when the list
        // is at its top.
        waitFor(() -> !rows.canScrollVertically(-1));
        View pull = chat.findViewById(R.id.swipyRefreshLayout);
        // Drags from y 10 to y 400 within the layout, far enough to trigger the pull to load older
        // messages.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
    }

    /** J26: text with 8+ digits is stored but not sent; a non-paying user's 11th message asks for VIP; assistants are exempt. */
    @Test
    public void sendLimitDigitFilterAndAssistantExemption() throws InterruptedException {
        session("200003");
        ChatActivity chat = openChat("100001");
        // Twelve digits trip the filter: the message is stored and shown as sent (state 0) but
        // never reaches the server, as checked below.
        send(chat, "my number 0812 3456 7890");
        assertTrue(arrived("100001", "my number 0812 3456 7890"));
        assertEquals(0, ChatTest.rowsShowing(chat, R.string.send_state_sending));
        assertEquals(0, ChatRecordDao.getInstance().getLatestRecords("100001", 1).get(0).getSendState()); // stored as shown
        // Nine more messages bring the total sent to 10, so the next one, "m10", is the 11th.
        for (int i = 1; i <= 9; i++) {
            send(chat, "m" + i);
        }
        waitFor(() -> sentTexts("200003", "100001").contains("m9"));
        assertFalse(sentTexts("200003", "100001").contains("my number 0812 3456 7890"));
        send(chat, "m10");
        // The 11th send shows the VIP dialog instead of sending.
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.unlock_more_features), shadowOf(vip).getMessage().toString());
        assertFalse(arrived("100001", "m10"));
        // 10000 is the assistant conversation: the limit already reached does not block it, and it
        // shows the top-up help row.
        ChatActivity assistant = openChat("10000");
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.recharge_problem).getVisibility());
        send(assistant, "Where is my top-up?");
        waitFor(() -> sentTexts("200003", "10000").contains("Where is my top-up?"));
    }

    /** J26: not connected (signed in elsewhere): the session alert shows, a send reconnects and toasts, nothing is stored. */
    @Test
    public void notConnectedReconnectsAndToasts() {
        Account dewi = session("200003");
        synchronized (Store.get()) {
            // New tokens for the account make the ones the app holds invalid, as a sign-in on
            // another device would.
            Store.get().issueTokens(dewi);
        }
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("intend_data", "100001")).setup().get();
        // The alert for the refused session appears asynchronously after the screen loads, so it
        // is waited for.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && chat.getString(R.string.unauthorized_access)
                .equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        EditText box = chat.findViewById(R.id.et_sendmessage);
        box.setText("Are you there?");
        chat.findViewById(R.id.sendBtn).performClick();
        // The send fails at once with the network error toast, leaves the typed text in the box
        // and stores nothing.
        assertEquals(chat.getString(R.string.request_net_err), ShadowToast.getTextOfLatestToast());
        assertEquals("Are you there?", box.getText().toString());
        assertFalse(arrived("100001", "Are you there?"));
    }

    /** J26: a failed text, image, video and gift are resent as what they are (the image with its uploaded URL, the gift with its icon). */
    @Test
    @Config(qualifiers = "w400dp-h1200dp") // a phone tall enough to show the four messages
    public void resendUsesTheMessagesOwnType() {
        // Four outgoing records are built for 200002, with consecutive times, for text, image,
        // video (the media JSON) and gift, each marked failed.
        session("100002");
        long t = System.currentTimeMillis();
        MediaEntity media = new MediaEntity();
        media.setUrl("files/seed/a2-v1.mp4");
        media.setCover("files/seed/a2-v1.png");
        media.setUid(5102);
        // Messages whose sending failed earlier, as LiveKit leaves them (sendState 1).
        for (ChatRecord r : new ChatRecord[]{
                MessageController.buildChatRecord("200002", MessageController.createMessageAt(1, "Still free?", t), 1),
                MessageController.buildChatRecord("200002", MessageController.createMessageAt(2, "files/seed/a2-p1.png", t + 1), 1),
                MessageController.buildChatRecord("200002", MessageController.createMessageAt(14, JsonUtils.toJson(media), t + 2), 1),
                MessageController.buildChatRecord("200002", MessageController.createGiftMessage("A rose", "files/seed/gift-heart.png", t + 3), 1)}) {
            r.setSendState(1);
            ChatRecordDao.getInstance().save(r);
        }
        ChatActivity chat = openChat("200002");
        RecyclerView rows = chat.findViewById(R.id.swipe_target);
        // Four rows on screen needs the tall screen from @Config; fewer visible rows would stall
        // this wait.
        waitFor(() -> rows.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            // Tapping a row's state label resends that message.
            rows.getChildAt(i).findViewById(R.id.tv_state).performClick();
        }
        // Every resent record must end with sendState 0 (sent).
        waitFor(() -> ChatRecordDao.getInstance().getLatestRecords("200002", 4).stream().allMatch(r -> r.getSendState() == 0));
        assertTrue(sentTexts("100002", "200002").contains("Still free?"));
        // Each type reaches the server as its own message kind: the image keeps its uploaded URL
        // and the gift its icon.
        assertEquals("files/seed/a2-p1.png", sent("100002", "200002", "RC:ImgMsg").get(0).get("imageUri").getAsString());
        assertEquals("files/seed/a2-v1.mp4", sent("100002", "200002", "app:VideoMsg").get(0).get("link").getAsString());
        assertEquals("files/seed/gift-heart.png", sent("100002", "200002", "app:GiftMsg").get(0).get("imageUrl").getAsString());
        assertEquals(0, ChatTest.rowsShowing(chat, R.string.send_state_sending) + ChatTest.rowsShowing(chat, R.string.send_state_failed));
    }

    /** J25: the list's menu marks all read and clears all, a long press deletes; back from a push goes to Main. */
    @Test
    public void listMenuActions() {
        session("200003");
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        TestSupport.waitForIm();
        text("100002", "200003", "one");
        // Waits for the injected message to appear as the first row before using the menu.
        waitFor(() -> rows.getChildCount() > 0 && TestSupport.text(rows.getChildAt(0), R.id.tv_message).equals("one"));
        menu(list, R.id.mune_read);
        // Marking all read hides the row's unread badge.
        waitFor(() -> !rows.getChildAt(0).findViewById(R.id.tv_unread).isShown());
        rows.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(ChatRecordDao.getInstance().getLatestRecords("100002", 1).isEmpty());
        text("100001", "200003", "three");
        waitFor(() -> arrived("100001", "three"));
        // Clearing all needs the confirmation dialog's positive button.
        menu(list, R.id.mune_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        assertTrue(ChatRecordDao.getInstance().getAllRecords().isEmpty());
        assertEquals(0, rows.getAdapter().getItemCount());
        // The push_in extra marks a screen opened from a notification; back then starts
        // MainActivity.
        MessageActivity fromPush = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("push_in", true)).setup().get();
        fromPush.findViewById(R.id.top_bar_backImg).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(fromPush).getNextStartedActivity().getComponent().getClassName());
    }

    /** J28: the blacklist is the account's own: it outlives a logout and the next login; another account starts without it. */
    @Test
    public void blacklistOutlivesLogout() {
        TestSupport.facebookLogin(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // The gift list must be loaded after sign-in before the chat's gift pages can be built.
        waitFor(() -> MyApplication.getInstance().getGifts() != null);
        ChatActivity chat = openChat("100002");
        // Lina's name may come from the home list's cache; the gift pages come only with the chat's own load of her.
        ViewPager gifts = chat.findViewById(R.id.toolbox_pagers_face);
        // Waits for the chat's own load of the contact, shown by its gift pages and the nickname.
        waitFor(() -> gifts.getAdapter() != null && "Lina".equals(TestSupport.text(chat, R.id.txt_nickname)));
        chat.findViewById(R.id.top_bar_rightImg).performClick();
        ChatTest.click(ShadowDialog.getLatestDialog(), chat.getString(R.string.blacklist));
        // Blocking is set through the chat's overflow menu item; the wait ends once BlockManager
        // reports the contact blocked.
        waitFor(() -> BlockManager.getInstance().isBlocked("100002"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logs out through Settings and confirms, then signs in again, so the block must survive
        // both.
        setting.findViewById(R.id.loginoutLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.facebookLogin(TestSupport.open(LoginActivity.class));
        TestSupport.waitForIm();
        text("100002", "200001", "Back again?");
        text("100001", "200001", "Hi again");
        // Both messages were sent before this wait, so the blocked contact's message has had the
        // same chance to arrive; it must not be stored.
        waitFor(() -> arrived("100001", "Hi again"));
        assertFalse(arrived("100002", "Back again?"));
        // Another account's session starts without the previous account's block.
        session("200002");
        assertFalse(BlockManager.getInstance().isBlocked("100002"));
    }

    private static void send(ChatActivity chat, String text) throws InterruptedException {
        Thread.sleep(2); // taps come at least a millisecond apart (message ids carry the time)
        ChatTest.idle();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.sendBtn).performClick();
    }

    private static void menu(MessageActivity list, int item) {
        ChatTest.idle();
        list.findViewById(R.id.top_bar_rightImg).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the chosen item, because the shown
        // popup is not clicked through.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }
}
