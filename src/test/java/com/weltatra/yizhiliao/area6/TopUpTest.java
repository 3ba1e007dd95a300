package com.weltatra.yizhiliao.area6;

import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.TestSupport.waitFor;
import static com.weltatra.yizhiliao.area6.Pay.deposit;
import static com.weltatra.yizhiliao.area6.Pay.dialogAfter;
import static com.weltatra.yizhiliao.area6.Pay.lastOrder;
import static com.weltatra.yizhiliao.area6.Pay.message;
import static com.weltatra.yizhiliao.area6.Pay.opened;
import static com.weltatra.yizhiliao.area6.Pay.orders;
import static com.weltatra.yizhiliao.area6.Pay.started;
import static com.weltatra.yizhiliao.area6.Pay.tap;
import static com.weltatra.yizhiliao.area6.Pay.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.chat.haya.R;
import com.google.gson.JsonObject;
import com.tjbaobao.gitee.billing.BillingManager;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.PaySelectActivity;
import com.weltatra.yizhiliao.activity.RechargeSuccesActivity;
import com.weltatra.yizhiliao.entity.Commodities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J32: the top-up screen, the Google purchase it starts, and the order upload behind it. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest extends AppTest {
    /**
     * Runs after every test, including a failed one, so the next test again gets refusing billing,
     * no owned purchases and the test server address.
     */
    @After
    public void unpaid() {
        BillingManager.setPaidForTest(false);
        System.setProperty("haya.server", TestSupport.url());
    }

    /** J32: balance and offers from the server; the app can be reported; with other pay channels a commodity opens the channel screen. */
    @Test
    public void topUpScreenShowsOffersAndOpensChannels() {
        TestSupport.session("200004");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        GridView grid = account.findViewById(R.id.gridview);
        // Offers and the support link arrive asynchronously, so the checks wait until the grid has
        // an adapter and the support view is visible.
        waitFor(() -> grid.getAdapter() != null && visibility(account, R.id.tv_kefu) == View.VISIBLE);
        assertEquals(String.valueOf(deposit("200004")), text(account, R.id.balanceTv));
        assertEquals(View.GONE, visibility(account, R.id.img_package));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("1000 Diamonds", ((Commodities) grid.getAdapter().getItem(1)).getName());

        tap(account, R.id.top_bar_rightImg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());

        // Item 1 is the 1000 Diamonds commodity checked above, and for it the channel screen opens
        // rather than a Google purchase.
        grid.performItemClick(null, 1, 1);
        PaySelectActivity select = opened(PaySelectActivity.class);
        assertEquals("1000 Diamonds", text(select, R.id.tv_diamond));
    }

    /** The Google purchase: a server order is made, billing refuses, the dialog says so; the same product reuses its order; nothing is credited. */
    @Test
    public void googlePurchaseIsRefusedAndReusesItsOrder() {
        TestSupport.session("200005");
        int before = deposit("200005");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        GridView grid = account.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);

        grid.performItemClick(null, 2, 2);
        AlertDialog refused = dialogAfter(null);
        assertTrue(message(refused), message(refused).startsWith("Payment failed(PURCHASE)"));
        JsonObject order = lastOrder("200005");
        assertEquals("970003", order.get("productId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        int count = orders("200005").size();

        refused.dismiss();
        grid.performItemClick(null, 2, 2);
        dialogAfter(refused).dismiss();
        // A second tap on the same product must not add an order, because the unpaid order from
        // the first try is reused.
        assertEquals(count, orders("200005").size());

        grid.performItemClick(null, 1, 1);
        dialogAfter(refused);
        // A different product adds exactly one order, and no refused attempt changes the balance.
        assertEquals(count + 1, orders("200005").size());
        assertEquals(before, deposit("200005"));
    }

    /**
     * With a purchase allowed but the network down, the purchase is consumed, the success screen opens once, its
     * upload stays pending and the screen marks it; a tap on the balance resends it, the server credits the first top-up twice over.
     */
    @Test
    public void unsentPurchaseIsMarkedAndResent() {
        TestSupport.session("200005");
        int before = deposit("200005");
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = controller.get();
        GridView grid = account.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        // A first, refused tap creates the unpaid server order whose id the later paid purchase
        // must reuse.
        grid.performItemClick(null, 0, 0);
        dialogAfter(null).dismiss();
        String orderId = lastOrder("200005").get("id").getAsString();

        BillingManager.setPaidForTest(true);
        // The server address is switched to a local port where the order upload cannot connect, so
        // the paid purchase cannot be reported.
        System.setProperty("haya.server", "http://127.0.0.1:9/");
        grid.performItemClick(null, 0, 0);
        // Idling the main looper runs the posted billing events while the unreachable address is
        // still set. Restoring the address before this step would let the upload succeed.
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("haya.server", TestSupport.url());
        opened(RechargeSuccesActivity.class);
        assertFalse("success shown twice", started(RechargeSuccesActivity.class));
        // The screen is paused and resumed before the pending-upload marker is checked, so the
        // check sees the screen as it is on return.
        controller.pause().resume();
        assertEquals(View.VISIBLE, visibility(account, R.id.img_order_err));
        assertEquals(before, deposit("200005"));

        tap(account, R.id.ly_user);
        // Tapping the user area resends the pending upload. The expected balance is the starting
        // deposit plus 200, the double credit the server gives this first top-up.
        waitFor(() -> text(account, R.id.balanceTv).equals(String.valueOf(before + 200)));
        assertEquals(orderId, lastOrder("200005").get("id").getAsString());
        assertTrue(lastOrder("200005").get("paid").getAsBoolean());
        waitFor(() -> visibility(account, R.id.img_order_err) == View.GONE);
    }
}
