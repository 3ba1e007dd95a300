/*
 * Robolectric tests of the Settings screen and the anchor's call price. The first test opens
 * Settings from the Me tab and toggles do-not-disturb, checking the server and the app's
 * broadcaster both flip. It reads the version on About, then files a complaint: refused without a
 * reason, failed once with the server unreachable, then accepted. The second test picks a price in
 * ChargeActivity and checks it on the server, on the broadcaster and in the stored account JSON.
 * It then opens the screen without an account.
 */
package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.pass;
import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.secret;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area3.Area3Support.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.chat.haya.R;
import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AboutActivity;
import com.weltatra.yizhiliao.activity.ChargeActivity;
import com.weltatra.yizhiliao.activity.ComplaintsActitvity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.SettingActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J23: settings (DND, about, complaint) and the anchor's call price. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {
    @Test
    public void dndAboutAndComplaint() {
        MainActivity main = meTab("100005");
        main.findViewById(R.id.setLayout).performClick();
        SettingActivity settings = TestSupport.next(SettingActivity.class);

        // The current value is read first, so the test passes whichever way the account is seeded;
        // the toggle must flip it.
        boolean dnd = profile("100005").get("isDND").getAsBoolean();
        settings.findViewById(R.id.disturbButton).performClick();
        TestSupport.waitFor(() -> profile("100005").get("isDND").getAsBoolean() != dnd
                && MyApplication.getBroadcaster().isDND() != dnd);

        settings.findViewById(R.id.aboutLayout).performClick();
        assertEquals("V1.0.9", text(TestSupport.next(AboutActivity.class), R.id.txt_vername));

        // A complaint needs a reason.
        settings.findViewById(R.id.complanit).performClick();
        ComplaintsActitvity complaint = TestSupport.next(ComplaintsActitvity.class);
        complaint.findViewById(R.id.btn_create).performClick();
        // Without a chosen reason, the submit only toasts and sends nothing, which the next
        // assertion confirms on the server.
        assertEquals("Please choose a reason", ShadowToast.getTextOfLatestToast());
        assertFalse(secret("100005").has("complaints"));
        RadioGroup reasons = complaint.findViewById(R.id.rb_item);
        // Child 1 of the group is the reason saved as "Fraud", as checked at the end.
        reasons.getChildAt(1).performClick();
        ((EditText) complaint.findViewById(R.id.searchEdit)).setText("Calls drop often");
        // Sent while the network is down: the error shows and the screen stays for another try.
        System.setProperty("haya.server", "http://127.0.0.1:9/");
        try {
            complaint.findViewById(R.id.btn_create).performClick();
            TestSupport.waitFor(() -> complaint.getString(R.string.request_net_err).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The real server address is restored in finally, so the retry below and later tests
            // reach the test server.
            System.setProperty("haya.server", TestSupport.url());
        }
        // After the failure the screen stays open with its input, so the same complaint is sent
        // again by the next tap.
        assertFalse(complaint.isFinishing());
        complaint.findViewById(R.id.btn_create).performClick();
        TestSupport.waitFor(complaint::isFinishing);
        // Index 0 is the only complaint stored, because the refused and the failed attempts stored
        // none.
        JsonObject sent = secret("100005").getAsJsonArray("complaints").get(0).getAsJsonObject();
        assertEquals("Fraud", sent.get("reason").getAsString());
        assertEquals("Calls drop often", sent.get("content").getAsString());
    }

    /** The anchor's call price: one of the account's prices, saved on the server and in the stored account. */
    @Test
    public void anchorSetsCallPrice() {
        MainActivity main = meTab("100005");
        TestSupport.waitFor(() -> main.findViewById(R.id.chargetLayout).isShown());
        main.findViewById(R.id.chargetLayout).performClick();
        ChargeActivity charge = TestSupport.next(ChargeActivity.class);
        ((Spinner) charge.findViewById(R.id.Spinner)).setSelection(2);
        // Gives the spinner's selection callback time to run before the confirm tap reads it.
        pass(100);
        charge.findViewById(R.id.confirmLayout).performClick();
        TestSupport.waitFor(charge::isFinishing);
        // Choosing the third entry saves charge 3 with the price 200.
        assertEquals(3, profile("100005").get("charge").getAsInt());
        assertEquals(200, profile("100005").get("chargeValues").getAsInt());
        assertEquals(200, MyApplication.getBroadcaster().getChargeValues());
        // The stored account JSON is checked so the new price survives after the app reloads it
        // from storage.
        assertTrue(SpUtils.getString("account").contains("\"chargeValues\":200"));
        // Opened without an account the screen shows no prices, and does not crash.
        assertEquals(0, ((Spinner) Robolectric.buildActivity(ChargeActivity.class).setup().get()
                .findViewById(R.id.Spinner)).getCount());
    }
}
