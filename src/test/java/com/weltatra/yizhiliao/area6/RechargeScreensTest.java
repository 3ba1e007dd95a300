/*
 * Drives the recharge-problem screen the way a signed-in user reaches it from a chat. The chat's
 * recharge-problem button opens the screen, and its offline option shows a channel list. The first
 * item in that list loads the offline pay page in a web view, and tapping a question closes the
 * screen. Assertions follow the order a user would tap in.
 */
package com.weltatra.yizhiliao.area6;

import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.area6.Pay.opened;
import static com.weltatra.yizhiliao.area6.Pay.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.ConverWebActivity;
import com.weltatra.yizhiliao.activity.RechargeProblemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J35: the recharge problem screen (the success screen is shown in PayChannelTest). */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreensTest extends AppTest {
    /** J35: from the assistant's chat: the assistant with the time, the offline top-up's pay page, a question leads back. */
    @Test
    public void rechargeProblemOffersOfflineTopUp() {
        TestSupport.session("200004");
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("intend_data", "10000").putExtra("nickname", "Assistant");
        tap(Robolectric.buildActivity(ChatActivity.class, chat).setup().get(), R.id.recharge_problem);
        RechargeProblemActivity problem = opened(RechargeProblemActivity.class);
        // The timestamp must be two digits, a colon, then two digits, for example 09:05.
        assertTrue(text(problem, R.id.timestamp).matches("\\d\\d:\\d\\d"));

        tap(problem, R.id.txt_offline);
        android.app.AlertDialog channels = Pay.dialogAfter(null);
        assertEquals("Bank transfer (offline)", String.valueOf(shadowOf(channels).getItems()[0]));
        shadowOf(channels).clickOnItem(0);
        ConverWebActivity page = opened(ConverWebActivity.class);
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The query is stripped before the comparison, so the base URL must match exactly while
        // query parameters such as uid are checked one by one.
        assertEquals(TestSupport.url() + "pay/offline", url.buildUpon().clearQuery().build().toString());
        assertEquals("200004", url.getQueryParameter("uid"));

        tap(problem, R.id.question_1);
        assertTrue(problem.isFinishing());
    }
}
