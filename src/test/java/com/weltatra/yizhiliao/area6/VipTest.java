/*
 * Checks VIP subscriptions end to end. Prices load from the server, and a refused subscription
 * still leaves an unpaid server order. A paid subscription sets the app-wide broadcaster's
 * validity and level, after which another purchase is blocked and the top-up screen shows the
 * package and its end date. Billing refuses unless the test allows it, so the switch to paid
 * happens midway and is undone after each test.
 */
package com.weltatra.yizhiliao.area6;

import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.TestSupport.waitFor;
import static com.weltatra.yizhiliao.area6.Pay.dialogAfter;
import static com.weltatra.yizhiliao.area6.Pay.lastOrder;
import static com.weltatra.yizhiliao.area6.Pay.message;
import static com.weltatra.yizhiliao.area6.Pay.orders;
import static com.weltatra.yizhiliao.area6.Pay.tap;
import static com.weltatra.yizhiliao.area6.Pay.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.chat.haya.R;
import com.google.gson.JsonObject;
import com.tjbaobao.gitee.billing.BillingManager;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.AccountVipActivity;
import com.weltatra.yizhiliao.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** J34: VIP packages. */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTest {
    /**
     * Resets billing after every test, so other tests meet refusing billing and no owned
     * subscriptions.
     */
    @After
    public void unpaid() {
        BillingManager.setPaidForTest(false);
    }

    private static AccountVipActivity open() {
        AccountVipActivity vip = Robolectric.buildActivity(AccountVipActivity.class).setup().get();
        // Prices arrive asynchronously, and a non-empty quarterly label is taken as the sign that
        // they are shown.
        waitFor(() -> !text(vip, R.id.txt_quarter).isEmpty());
        return vip;
    }

    /**
     * J34: the packages and prices from the server; a subscription makes a server order and billing refuses it.
     * A paid subscription (billing allowed by the test) makes the package valid, which the top-up screen shows
     * and which blocks buying another.
     */
    @Test
    public void subscriptionIsRefusedAndAValidPackageBlocksAnother() {
        TestSupport.session("200005");
        AccountVipActivity vip = open();
        assertEquals("1.99 per week", text(vip, R.id.txt_week));
        assertEquals("5.99 per month", text(vip, R.id.txt_month));
        assertEquals("14.99 per 3 months", text(vip, R.id.txt_quarter));
        tap(vip, R.id.btn_subscribe_week);
        assertTrue(message(dialogAfter(null)).startsWith("Payment failed(PURCHASE)"));
        JsonObject order = lastOrder("200005");
        assertEquals("vip_week", order.get("productId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());

        BillingManager.setPaidForTest(true);
        tap(vip, R.id.btn_subscribe_month);
        // Billing events are posted to the main looper, so the test waits until the broadcaster
        // reports validity 1 rather than checking right after the tap.
        waitFor(() -> MyApplication.getBroadcaster().getIsValid() == 1);
        assertTrue(vip.isFinishing());
        // A monthly subscription is expected to give level 2.
        assertEquals(2, MyApplication.getBroadcaster().getLevel());

        int count = orders("200005").size();
        tap(open(), R.id.btn_subscribe_quarter);
        assertEquals("Your subscription has not expired yet", ShadowToast.getTextOfLatestToast());
        // The toast appears before any order is made, so the count taken above is unchanged.
        assertEquals(count, orders("200005").size());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(account, R.id.vipImg));
        assertEquals(View.VISIBLE, visibility(account, R.id.img_package));
        // The end date is held as a millisecond string, and the top-up screen is expected to show
        // it as yyyy-MM-dd in the default time zone.
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(MyApplication.getBroadcaster().getEndDate())));
        assertEquals(end, text(account, R.id.vipDescTv));
    }
}
