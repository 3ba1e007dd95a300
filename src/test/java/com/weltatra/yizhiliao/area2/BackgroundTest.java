/*
 * Checks the work MainActivity starts by itself once it opens: robot greetings saved as local chat
 * records, and deletion of messages older than 30 days. It also checks the upload of call records
 * left in the "chat_record" preference, the gift list cache, a heartbeat that moves the server's
 * lastActiveAt, and a reload of the own account on a broadcast. It also checks that a new
 * account's welcome bonus dialog is shown only once. Each check seeds state on the server or in
 * the local store, opens the main screen, then polls with waitFor, because all of this runs
 * asynchronously.
 */
package com.weltatra.yizhiliao.area2;

import static com.weltatra.yizhiliao.TestSupport.main;
import static com.weltatra.yizhiliao.TestSupport.pass;
import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.secret;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area2.Home.setProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.chat.haya.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.dialog.BonusDialog;
import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.utils.SpUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.Account;
import standin.HomeApi;
import standin.Store;

/** J15: the main screen's background work. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTest {
    /**
     * Reads lastActiveAt from the server profile as a string of milliseconds. A missing or
     * non-numeric value throws.
     */
    static long lastActive(String uid) {
        return Long.parseLong(profile(uid).get("lastActiveAt").getAsString());
    }

    /**
     * Scans every local chat record and returns on the first one from uid.
     */
    static boolean hasRecordFrom(String uid) {
        for (ChatRecord r : ChatRecordDao.getInstance().getChatRecords()) {
            if (uid.equals(r.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void robotsHeartbeatRecordsCleanupConfigRefresh() {
        long start = System.currentTimeMillis();
        // Left from before: a call record the server has not taken yet, a message older than 30 days.
        TestSupport.session("200011");
        // A pending call record is stored as a JSON array string. After the upload, the preference
        // must be empty and the server must hold channel "c-200011-1" with duration 75.
        SpUtils2.getInstance().putString("chat_record", "[{\"channel\":\"c-200011-1\",\"duration\":75}]");
        ChatRecord old = new ChatRecord();
        old.setUid("100011");
        old.setMessageID("old-1");
        // 31 days is 2,678,400,000 ms, more than int can hold, so the 31L keeps the product in
        // long.
        old.setLtime(start - 31L * 24 * 3600 * 1000);
        ChatRecordDao.getInstance().save(old);

        MainActivity main = main("200011");
        // One wait covers all startup jobs. The robot 100001's greeting is saved and the
        // 31-day-old record is gone. The call record is on the server and the preference is
        // cleared. The gift list is cached under a key built from the "serverCountry" preference.
        TestSupport.waitFor(() -> hasRecordFrom("100001") && !hasRecordFrom("100011") // robot greeting in, old message out
                && secret("200011").has("callRecords") && SpUtils2.getInstance().getString("chat_record").isEmpty()
                && !SpUtils2.getInstance().getString("GIFT_LIST_" + SpUtils2.getInstance().getInt("serverCountry") + "9release").isEmpty());
        JsonObject record = secret("200011").getAsJsonArray("callRecords").get(0).getAsJsonObject();
        assertEquals("c-200011-1", record.get("channel").getAsString());
        assertEquals(75, record.get("duration").getAsInt());
        // The cleanup run stores today's date as yyyyMMdd in the US locale.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()),
                SpUtils2.getInstance().getString("delete_message_chat_TIME"));
        JsonArray robots = secret("200011").getAsJsonArray("robotMessages");
        // "robot_time" must equal the createdAt of the last robot message in the server's list.
        assertEquals(robots.get(robots.size() - 1).getAsJsonObject().get("createdAt").getAsString(),
                SpUtils2.getInstance().getString("robot_time")); // the newest one
        // The unread badge shows the number of all local chat records.
        assertEquals(String.valueOf(ChatRecordDao.getInstance().getChatRecords().size()), text(main, R.id.unreadView));

        // Heartbeat: at start and every 30 s.
        TestSupport.waitFor(() -> lastActive("200011") >= start);
        long first = lastActive("200011");
        // pass(30_000) moves the clock past one 30 s period, and the next heartbeat must then set
        // a strictly later lastActiveAt.
        pass(30_000);
        TestSupport.waitFor(() -> lastActive("200011") > first);

        // "main_activity_refresh" reloads the own account.
        int deposit = profile("200011").get("deposit").getAsInt();
        // The deposit is raised by 70 on the server, and the broadcast must bring that value into
        // the broadcaster. The finally block restores it for the other tests.
        try {
            setProfile("200011", "deposit", deposit + 70);
            main.sendBroadcast(new Intent("main_activity_refresh"));
            TestSupport.waitFor(() -> MyApplication.getBroadcaster().getDeposit() == deposit + 70);
        } finally {
            setProfile("200011", "deposit", deposit);
        }
    }

    /** A new account is told about its welcome bonus once. */
    @Test
    public void welcomeBonusShownOnce() {
        Account fresh;
        synchronized (Store.get()) {
            JsonObject p = new JsonObject();
            p.addProperty("nickname", "Newcomer");
            // Creating the account and calling HomeApi.welcome both happen under the Store lock.
            fresh = Store.get().createAccount(p); // signs up
            HomeApi.welcome(fresh);
        }
        TestSupport.session(fresh.uid);
        SpUtils2.getInstance().putBoolean("new_create_first", true); // as the login of a new account sets it
        main(fresh.uid);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // findFirst().get() throws if no BonusDialog was shown, so this line also asserts that the
        // dialog appeared.
        Dialog bonus = shown.stream().filter(d -> d instanceof BonusDialog).findFirst().get();
        assertEquals("You received 50 diamonds as a welcome bonus!", text(bonus.getWindow().getDecorView(), R.id.bonusTv));
        bonus.findViewById(R.id.btn_ok).performClick();

        // Pressing OK clears the flag. Because ShadowDialog keeps every dialog shown during the
        // test, a count of one after the second main screen proves it added no new bonus dialog.
        assertTrue(!SpUtils2.getInstance().getBoolean("new_create_first"));
        main(fresh.uid);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BonusDialog).count());
    }
}
