package com.weltatra.yizhiliao.area3;

import static com.weltatra.yizhiliao.TestSupport.profile;
import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area3.Area3Support.dialog;
import static com.weltatra.yizhiliao.area3.Area3Support.meTab;
import static com.weltatra.yizhiliao.area3.Area3Support.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the own profile on the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SelfProfileTest extends AppTest {
    @Test
    public void showsAccountRowsAndSavesOnlineHours() {
        MainActivity main = meTab("100001");
        assertEquals("Maya", text(main, R.id.memeTv));
        assertEquals("100001", text(main, R.id.memeIDTv));
        TestSupport.waitFor(() -> "60 diamonds/min".equals(text(main, R.id.mychargeTv)));
        assertEquals(String.valueOf(profile("100001").get("income").getAsInt()), text(main, R.id.myIncomeTv));
        assertEquals("62-81200000101", text(main, R.id.phoneTv));

        // Online hours: pick 09:00 to 18:00; the server keeps them and the row shows them.
        main.findViewById(R.id.onlineLayout).performClick();
        View picker = Area3Support.window(R.id.timeConfirm);
        pick(picker.findViewById(R.id.onlineList), 9);
        pick(picker.findViewById(R.id.offlineList), 18);
        picker.findViewById(R.id.timeConfirm).performClick();
        TestSupport.waitFor(() -> "09:00 - 18:00".equals(text(main, R.id.onlineTv)));
        assertEquals(9, profile("100001").get("preferOnlineOption").getAsInt());
        assertEquals(18, profile("100001").get("preferOfflineOption").getAsInt());

        // Support goes to WhatsApp with the number from the config.
        main.findViewById(R.id.serviceImg).performClick();
        tapText(dialog(), "Whatsapp:6280000000000");
        Intent whatsapp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(whatsapp.getDataString().startsWith("https://wa.me/6280000000000?text="));
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
