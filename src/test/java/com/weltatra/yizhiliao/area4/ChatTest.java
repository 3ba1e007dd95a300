package com.weltatra.yizhiliao.area4;

import static com.weltatra.yizhiliao.TestSupport.next;
import static com.weltatra.yizhiliao.TestSupport.session;
import static com.weltatra.yizhiliao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.chat.haya.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.MessageActivity;
import com.weltatra.yizhiliao.activity.SelectVideoActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.server.connection.ServerConnector;
import com.weltatra.yizhiliao.utils.GiftDownloader;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.weltatra.yizhiliao.view.MsgShower;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import standin.Account;
import standin.Store;

/** Jobs J24–J28: IM and banner, conversation list, chat screen, gifts in chat, report and blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {
    private static long seq;

    /** The permissions a user grants on the first screen (else every screen asks for them after 500 ms). */
    @Before
    public void grant() {
        TestSupport.grantPermissions();
    }


    /** J24: a message arrives over IM; the banner shows it on another screen and opens its chat. */
    @Test
    public void receiveShowsBannerAndOpensChat() {
        session("200001");
        // IM connects as on any screen's resume; messages waiting from earlier come in first.
        ServerConnector.getInstance().reconnect();
        text("100001", "200001", "Hi Rudi");
        waitFor(() -> arrived("100001", "Hi Rudi"));
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        text("100001", "200001", "Hello Rudi");
        // The banner slides in over the screen and out again (Robolectric runs the animation at once).
        View decor = list.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.tv_top_content) != null
                && "Hello Rudi".equals(((TextView) decor.findViewById(R.id.tv_top_content)).getText().toString()));
        TextView person = decor.findViewById(R.id.tv_top_person);
        assertEquals("Maya", person.getText().toString());
        ((View) person.getParent().getParent()).performClick();
        ChatActivity chat = next(ChatActivity.class);
        assertEquals("100001", chat.getIntent().getStringExtra("intend_data"));
        assertEquals("Maya", ((TextView) chat.findViewById(R.id.txt_nickname)).getText().toString());
        waitFor(() -> rowTexts(chat).contains("Hello Rudi"));
        // What the chat showed on opening is read: the next message adds itself alone.
        RecyclerView rows = chat.findViewById(R.id.swipe_target);
        int shown = rows.getAdapter().getItemCount();
        text("100001", "200001", "Still there?");
        waitFor(() -> rowTexts(chat).contains("Still there?"));
        assertEquals(shown + 1, rows.getAdapter().getItemCount());
    }

    /** J24: a sender without a portrait gets a banner; a shower bound again shows on its new screen. */
    @Test
    public void bannerWithoutPortraitAndAfterRebind() {
        session("200001");
        MessageActivity first = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MessageActivity second = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MsgShower shower = new MsgShower().bind(first);
        shower.addNewMsg(banner("Hi Rudi"));
        assertEquals("Hi Rudi", TestSupport.text(first, R.id.tv_top_content));
        shower.unBind();
        shower.bind(second).addNewMsg(banner("Hello Rudi"));
        assertEquals("Hello Rudi", TestSupport.text(second, R.id.tv_top_content));
        shower.unBind();
    }

    private static Message banner(String text) {
        TextMessage content = TextMessage.obtain(text);
        content.setUserInfo(new UserInfo("id-id100001", "Maya", null));
        return Message.obtain("id-id100001", Conversation.ConversationType.PRIVATE, content);
    }

    /** J25: conversations newest first with unread counts; opening one marks it read for the badge. */
    @Test
    public void conversationListOpensThreadAndMarksRead() {
        session("200003");
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        TestSupport.waitForIm();
        text("100001", "200003", "From Maya");
        waitFor(() -> rows.getChildCount() > 0 && TestSupport.text(rows.getChildAt(0), R.id.tv_name).equals("Maya"));
        text("100002", "200003", "From Lina");
        waitFor(() -> TestSupport.text(rows.getChildAt(0), R.id.tv_name).equals("Lina"));
        assertEquals("1", TestSupport.text(rows.getChildAt(0), R.id.tv_unread));
        assertEquals("From Maya", TestSupport.text(rows.getChildAt(1), R.id.tv_message));
        rows.getChildAt(0).performClick();
        assertEquals("100002", next(ChatActivity.class).getIntent().getStringExtra("intend_data"));
        assertTrue(ChatRecordDao.getInstance().getUnreadRecords("100002").isEmpty());
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "read_message".equals(i.getAction())).findFirst().get();
        assertEquals(1, badge.getIntExtra("intend_data", 0));
    }

    /** J26: history, a typed text and a quick reply are sent to the peer and shown as sent. */
    @Test
    public void chatShowsHistoryAndSendsTextAndQuickReply() {
        session("200003");
        text("100001", "200003", "Hi Dewi");
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        waitFor(() -> rows.getChildCount() > 0 && TestSupport.text(rows.getChildAt(0), R.id.tv_message).equals("Hi Dewi"));
        rows.getChildAt(0).performClick();
        ChatActivity chat = ready(next(ChatActivity.class));
        assertTrue(rowTexts(chat).contains("Hi Dewi"));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Hello Maya");
        chat.findViewById(R.id.sendBtn).performClick();
        waitFor(() -> sentTexts("200003", "100001").contains("Hello Maya") && rowsShowing(chat, R.string.send_state_sending) == 0);
        assertTrue(rowTexts(chat).contains("Hello Maya"));
        chat.findViewById(R.id.tv_quick).performClick();
        RecyclerView replies = chat.findViewById(R.id.rv_chat_quick_reply);
        waitFor(() -> replies.getChildCount() > 0);
        replies.getChildAt(1).performClick();
        waitFor(() -> sentTexts("200003", "100001").contains("Are you free for a video call?"));
    }

    /** J26: an image from the gallery is uploaded and sent with its URL; a video is picked and sent. */
    @Test
    public void chatSendsGalleryImageAndVideo() throws Exception {
        session("100001");
        ChatActivity chat = openChat("200001");
        chat.findViewById(R.id.sendImgBtn).performClick();
        click(ShadowDialog.getLatestDialog(), "Gallery");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> !sent("100001", "200001", "RC:ImgMsg").isEmpty());
        String url = sent("100001", "200001", "RC:ImgMsg").get(0).get("imageUri").getAsString();
        assertTrue(url, url.startsWith("files/images/100001/") && url.endsWith("_crop.png"));
        synchronized (Store.get()) {
            assertTrue(Store.get().files.containsKey(url.substring("files/".length())));
        }
        chat.findViewById(R.id.sendVideoBtn).performClick();
        Intent select = shadowOf(chat).getNextStartedActivity();
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class, select).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() > 0);
        // The cover video comes marked; the first tap clears the mark, the second picks it.
        grid.getChildAt(0).performClick();
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.sendBtn).performClick();
        shadowOf(chat).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> !sent("100001", "200001", "app:VideoMsg").isEmpty());
        assertTrue(sent("100001", "200001", "app:VideoMsg").get(0).get("link").getAsString().endsWith("a1-v1.mp4"));
    }

    /** J27: a gift from the panel is paid on the server and sent; too dear a gift offers a top-up. */
    @Test
    public void giftIsPaidAndSentElseTopUpOffered() {
        session("200002");
        MyApplication.getInstance().fetchGiftList();
        waitFor(() -> MyApplication.getInstance().getGifts() != null);
        int deposit = MyApplication.getBroadcaster().getDeposit();
        ChatActivity chat = openChat("100001");
        TextView balance = chat.findViewById(R.id.banlanceTv);
        waitFor(() -> String.valueOf(deposit).equals(balance.getText().toString()));
        chat.findViewById(R.id.giftBtn).performClick();
        ViewPager pager = chat.findViewById(R.id.toolbox_pagers_face);
        waitFor(() -> pager.getChildCount() > 0 && ((GridView) pager.getChildAt(0)).getChildCount() == 4);
        GridView grid = (GridView) pager.getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> String.valueOf(deposit - 10).equals(balance.getText().toString()));
        synchronized (Store.get()) {
            assertEquals(deposit - 10, Store.get().account("200002").profile.get("deposit").getAsInt());
        }
        waitFor(() -> !sent("200002", "100001", "app:GiftMsg").isEmpty());
        assertTrue(rowTexts(chat).contains("Rose (10 diamonds)"));
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.not_enough_pay), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(); // the dialog's button handler runs on the main looper
        next(AccountActivity.class);
        assertEquals(String.valueOf(deposit - 10), balance.getText().toString());
    }

    /** J27: a gift file is kept from the server's good answer only; an error answer leaves no file. */
    @Test
    public void giftFileOnlyFromGoodAnswer() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<String> read = new CopyOnWriteArrayList<>();
        GiftDownloader.downloadGift(TestSupport.url() + "files/seed/none.svga", read::add);
        // Once the answer is handled the downloader looks the bare file name up.
        waitFor(() -> ShadowLog.getLogsForTag("app").stream().anyMatch(l -> l.msg.equals("gift3none.svga")));
        assertFalse(new File(TimeUtils.downloadDir, "none.svga").exists());
        GiftDownloader.downloadGift(TestSupport.url() + "files/seed/gift-rose.png", read::add);
        waitFor(() -> read.size() == 1);
        assertTrue(new File(TimeUtils.downloadDir, "gift-rose.png").exists());
    }

    /** J28: report and blacklist from the chat's menu are stored; the blocked user's messages are dropped. */
    @Test
    public void reportAndBlacklistFromMenu() {
        session("200001");
        ChatActivity chat = openChat("100002");
        waitFor(() -> "Lina".equals(((TextView) chat.findViewById(R.id.txt_nickname)).getText().toString()));
        chat.findViewById(R.id.top_bar_rightImg).performClick();
        click(ShadowDialog.getLatestDialog(), chat.getString(R.string.report));
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        reasons.getListView().performItemClick(null, 1, 1);
        idle(); // ButterKnife takes the next click once the main looper has run
        chat.findViewById(R.id.top_bar_rightImg).performClick();
        click(ShadowDialog.getLatestDialog(), chat.getString(R.string.blacklist));
        Account rudi = Store.get().account("200001");
        waitFor(() -> {
            synchronized (Store.get()) {
                return rudi.secret.has("blacklist") && rudi.secret.has("reports");
            }
        });
        synchronized (Store.get()) {
            assertEquals("[\"100002\"]", rudi.secret.get("blacklist").toString());
            JsonObject report = rudi.secret.getAsJsonArray("reports").get(0).getAsJsonObject();
            assertEquals("100002", report.get("uid").getAsString());
            assertEquals("Harassment", report.get("reason").getAsString());
        }
        waitFor(() -> chat.getString(R.string.blacklist_succ).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        text("100002", "200001", "Still there?");
        text("100001", "200001", "Hi from Maya");
        waitFor(() -> arrived("100001", "Hi from Maya"));
        assertFalse(arrived("100002", "Still there?"));
    }

    // Helpers shared with ChatRulesTest.

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the chat with peer as the app does ("intend_data" = the peer's uid). */
    static ChatActivity openChat(String peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("intend_data", peer);
        return ready(Robolectric.buildActivity(ChatActivity.class, intent).setup().get());
    }

    /** Waits for IM and for the chat's delayed set-up (send-result receiver, own account) to run. */
    static ChatActivity ready(ChatActivity chat) {
        TestSupport.waitForIm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return chat;
    }

    /** Whether a message with this text from uid is stored. */
    static boolean arrived(String uid, String text) {
        return ChatRecordDao.getInstance().getLatestRecords(uid, 100).stream().anyMatch(r -> text.equals(r.getMessage()));
    }

    /** Sends a message as another account through the IM relay, as that user's app would. */
    static void im(String from, String to, String objectName, String json) {
        synchronized (Store.get()) {
            Account a = Store.get().account(from);
            JsonObject content = JsonParser.parseString(json).getAsJsonObject();
            JsonObject user = new JsonObject();
            user.addProperty("id", a.imId());
            user.addProperty("name", a.profile.get("nickname").getAsString());
            user.addProperty("portrait", a.profile.get("portrait").getAsString());
            content.add("user", user);
            Store.get().postIm(a.imId(), "id-id" + to, "PRIVATE", objectName, content);
        }
    }

    static void text(String from, String to, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("content", text);
        c.addProperty("extra", String.valueOf(System.currentTimeMillis() + seq++));
        im(from, to, "RC:TxtMsg", c.toString());
    }

    /** The contents of the messages of one type that from has sent to to. */
    static List<JsonObject> sent(String from, String to, String objectName) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (Store.get()) {
            for (JsonObject m : Store.get().imInbox("id-id" + to, 0)) {
                if (m.get("senderUserId").getAsString().equals("id-id" + from) && m.get("objectName").getAsString().equals(objectName)) {
                    out.add(m.getAsJsonObject("content"));
                }
            }
        }
        return out;
    }

    static List<String> sentTexts(String from, String to) {
        List<String> out = new ArrayList<>();
        sent(from, to, "RC:TxtMsg").forEach(c -> out.add(c.get("content").getAsString()));
        return out;
    }

    /** The texts of the chat's message rows on screen. */
    static List<String> rowTexts(ChatActivity chat) {
        RecyclerView rows = chat.findViewById(R.id.swipe_target);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(TestSupport.text(rows.getChildAt(i), R.id.tv_message));
        }
        return out;
    }

    /** How many rows on screen show this send state (R.string.send_state_sending or _failed). */
    static int rowsShowing(ChatActivity chat, int state) {
        RecyclerView rows = chat.findViewById(R.id.swipe_target);
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = rows.getChildAt(i).findViewById(R.id.tv_state);
            n += view.isShown() && view.getText().toString().equals(chat.getString(state)) ? 1 : 0;
        }
        return n;
    }

    /** Clicks the item of a dialog (an action sheet) that shows label. */
    static void click(Dialog dialog, String label) {
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), label, found);
        assertFalse("no item " + label, found.isEmpty());
        found.get(0).performClick();
    }

    private static void collect(View v, String label, List<View> found) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), label, found);
            }
        }
    }
}
