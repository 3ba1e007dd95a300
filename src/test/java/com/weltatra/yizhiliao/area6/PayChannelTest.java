/*
 * Tests the top-up path: from the account screen's package grid, through the pay channel screen
 * and the web pay page, to the success screen. Orders and balances are read from the server
 * through Pay. The select helper opens a package and waits for its channel list. Each test then
 * taps top up and checks the order the server created for the page that opens. One test pays that
 * order on the server and expects the credit and the success screen. The other changes the country
 * and expects the highlighted channel to be the one ordered.
 */
package com.weltatra.yizhiliao.area6;

import static com.weltatra.yizhiliao.TestSupport.text;
import static com.weltatra.yizhiliao.TestSupport.waitFor;
import static com.weltatra.yizhiliao.area6.Pay.deposit;
import static com.weltatra.yizhiliao.area6.Pay.lastOrder;
import static com.weltatra.yizhiliao.area6.Pay.opened;
import static com.weltatra.yizhiliao.area6.Pay.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.AccountVipActivity;
import com.weltatra.yizhiliao.activity.ConverWebActivity;
import com.weltatra.yizhiliao.activity.PaySelectActivity;
import com.weltatra.yizhiliao.activity.RechargeSuccesActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.Account;
import standin.PayApi;

/** J33: the pay channel screen, the web pay page of the server's order, the success screen. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest extends AppTest {
    /**
     * Opens the account screen, taps the package at the given grid position once the grid's
     * adapter has loaded, and returns the channel screen once its list shows at least one row.
     */
    private static PaySelectActivity select(int commodity) {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        GridView grid = account.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        grid.performItemClick(null, commodity, commodity);
        PaySelectActivity select = opened(PaySelectActivity.class);
        RecyclerView channels = select.findViewById(R.id.recycleView);
        waitFor(() -> channels.getChildCount() > 0);
        return select;
    }

    /**
     * J33: the first top-up offer with its gift, a web channel, its order's pay page with the user in the URL and
     * the app's headers; the page reaches the app through one bridge (back and links); the unpaid order
     * credits nothing; once the provider is paid the balance is credited (twice the value on the first
     * top-up) and the success screen shows it.
     */
    @Test
    public void webChannelPaysThroughThePayPage() throws Exception {
        Account budi = TestSupport.session("200004");
        int before = deposit("200004");
        // Package 0 is this account's first top-up offer: 100 diamonds with 100 free.
        PaySelectActivity select = select(0);
        assertEquals("100 Diamonds", text(select, R.id.tv_diamond));
        assertEquals("+100 free diamonds", text(select, R.id.tv_free));
        assertEquals("Indonesia", text(select, R.id.tv_country));
        RecyclerView channels = select.findViewById(R.id.recycleView);
        assertEquals(2, channels.getAdapter().getItemCount());

        // Row 1 of the two channels is the web channel, and it must be selected before top up so
        // the order is made for it.
        channels.getChildAt(1).performClick();
        tap(select, R.id.top_up);
        ConverWebActivity page = opened(ConverWebActivity.class);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        Uri url = Uri.parse(web.getLastLoadedUrl());
        // Without its query the URL is the server's pay/page, and the query carries the user id,
        // name, auth flag and order id.
        assertEquals(TestSupport.url() + "pay/page", url.buildUpon().clearQuery().build().toString());
        assertEquals("200004", url.getQueryParameter("uid"));
        assertEquals("Budi", url.getQueryParameter("userName"));
        assertEquals("0", url.getQueryParameter("auth"));
        assertEquals(budi.apikey, web.getLastAdditionalHttpHeaders().get("appkey"));
        String orderId = url.getQueryParameter("order");
        // The order id in the URL must match the user's latest order on the server, and that order
        // carries package 0's product.
        JsonObject order = lastOrder("200004");
        assertEquals(orderId, order.get("id").getAsString());
        assertEquals("961001", order.get("productId").getAsString());

        // The page reaches the app through one JS interface named app, and linkTo is invoked by
        // reflection with a JSON naming the screen to start.
        Object bridge = web.getJavascriptInterface("app");
        assertTrue(bridge instanceof ConverWebActivity.ActivityJsBridge);
        Method linkTo = bridge.getClass().getMethod("linkTo", String.class);
        linkTo.setAccessible(true);
        linkTo.invoke(bridge, "{\"page\":\"AccountVipActivity\"}");
        assertTrue(Pay.started(AccountVipActivity.class));

        // One second of real time lets replies and IM polls arrive, and with the order unpaid no
        // success screen opens and no diamonds are credited.
        Pay.idle(1000);
        assertFalse(Pay.started(RechargeSuccesActivity.class));
        assertFalse(lastOrder("200004").get("paid").getAsBoolean());
        assertEquals(before, deposit("200004"));

        // Marking the order paid on the server is the event the app waits for, and it then closes
        // the pay page and opens the success screen.
        PayApi.pay(orderId);
        RechargeSuccesActivity success = opened(RechargeSuccesActivity.class);
        assertTrue(page.isFinishing());
        // The first top-up doubles the credit: 100 bought + 100 free = 200.
        assertEquals(before + 200, deposit("200004"));
        // The success screen's balance text updates after the screen opens, so it is awaited
        // rather than read at once.
        waitFor(() -> text(success, R.id.balanceTv).equals(String.valueOf(before + 200)));
    }

    /** The country picker: the channels of the chosen country that sell the same package; the highlighted one is the one paid. */
    @Test
    public void countryPickerSelectsTheHighlightedChannel() {
        TestSupport.session("200004");
        PaySelectActivity select = select(2);
        tap(select, R.id.chose_country);
        // Item 2 of the country dialog is Saudi Arabia, which offers package 2 through exactly one
        // channel.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        RecyclerView channels = select.findViewById(R.id.recycleView);
        waitFor(() -> channels.getChildCount() == 1);
        assertEquals("Saudi Arabia", text(select, R.id.tv_country));
        // The single row is already selected when the list loads, so top up pays it without a tap.
        assertTrue(channels.getChildAt(0).isSelected());
        assertEquals("5000 Diamonds", text(select, R.id.tv_diamond));
        assertEquals("+800 free diamonds", text(select, R.id.tv_free));

        tap(select, R.id.top_up);
        opened(ConverWebActivity.class);
        // The order carries the product of the chosen country's channel for package 2.
        assertEquals("981003", lastOrder("200004").get("productId").getAsString());
    }
}
