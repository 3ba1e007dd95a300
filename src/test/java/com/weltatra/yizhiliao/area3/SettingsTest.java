package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.area3.Area3Support.meTab;
import static com.weltatra.yizhiliao.area3.Area3Support.pass;
import static com.weltatra.yizhiliao.area3.Area3Support.profile;
import static com.weltatra.yizhiliao.area3.Area3Support.secret;
import static com.weltatra.yizhiliao.area3.Area3Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.chat.haya.R;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AboutActivity;
import com.weltatra.yizhiliao.activity.ChargeActivity;
import com.weltatra.yizhiliao.activity.ComplaintsActitvity;
import com.weltatra.yizhiliao.activity.LoginActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.SettingActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** J23: settings (DND, about, complaint, logout) and the anchor's call price. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Area3Base {
    @Rule
    public final TestRule settle = TestSupport.settle();

    @Test
    public void dndAboutComplaintAndLogout() {
        MainActivity main = meTab("100005");
        main.findViewById(R.id.setLayout).performClick();
        SettingActivity settings = TestSupport.next(SettingActivity.class);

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
        assertEquals("Please choose a reason", ShadowToast.getTextOfLatestToast());
        assertFalse(secret("100005").has("complaints"));
        RadioGroup reasons = complaint.findViewById(R.id.rb_item);
        reasons.getChildAt(1).performClick();
        ((EditText) complaint.findViewById(R.id.searchEdit)).setText("Calls drop often");
        complaint.findViewById(R.id.btn_create).performClick();
        TestSupport.waitFor(complaint::isFinishing);
        assertEquals("Calls drop often", secret("100005").getAsJsonArray("complaints").get(0)
                .getAsJsonObject().get("content").getAsString());

        // Logout: the session ends on the server and on the phone, and login opens.
        String apikey = SpUtils2.getInstance().getString("apikey");
        settings.findViewById(R.id.loginoutLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(settings::isFinishing);
        TestSupport.next(LoginActivity.class);
        assertEquals("", SpUtils2.getInstance().getString("apikey"));
        synchronized (Store.get()) {
            assertNull(Store.get().byApikey(apikey));
        }
    }

    /** The anchor's call price: one of the account's prices, saved on the server and in the stored account. */
    @Test
    public void anchorSetsCallPrice() {
        MainActivity main = meTab("100005");
        TestSupport.waitFor(() -> main.findViewById(R.id.chargetLayout).isShown());
        main.findViewById(R.id.chargetLayout).performClick();
        ChargeActivity charge = TestSupport.next(ChargeActivity.class);
        ((Spinner) charge.findViewById(R.id.Spinner)).setSelection(2);
        pass(100);
        charge.findViewById(R.id.confirmLayout).performClick();
        TestSupport.waitFor(charge::isFinishing);
        assertEquals(3, profile("100005").get("charge").getAsInt());
        assertEquals(200, profile("100005").get("chargeValues").getAsInt());
        assertEquals(200, MyApplication.getBroadcaster().getChargeValues());
        assertTrue(SpUtils.getString("account").contains("\"chargeValues\":200"));
    }
}
