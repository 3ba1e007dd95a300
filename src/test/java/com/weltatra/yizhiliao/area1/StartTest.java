package com.weltatra.yizhiliao.area1;

import static com.weltatra.yizhiliao.TestSupport.open;
import static com.weltatra.yizhiliao.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.chat.haya.R;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.ConvertActivity;
import com.weltatra.yizhiliao.activity.LoginActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.SpUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Account;
import standin.Store;

/** J1: the start screen's routing, and the language the app starts in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    /** J1: a fresh install lands on the login screen; a saved session logs in to RTM and IM and opens the main screen. */
    @Test
    public void startRoutesToLoginOrMain() {
        TestSupport.grantPermissions();
        Robolectric.buildActivity(ConvertActivity.class).setup();
        LoginActivity login = open(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.realLayout).getVisibility());
        assertEquals("V 1.0.9", TestSupport.text(login, R.id.txt_vername));

        Account rudi = TestSupport.session("200001");
        Robolectric.buildActivity(ConvertActivity.class).setup();
        open(MainActivity.class);
        synchronized (Store.get()) {
            assertTrue(Store.get().rtmOnline.contains("200001"));
        }
        assertEquals("id-id200001", LiveKit.getCurrentUser().getUserId());
        assertEquals(rudi.apikey, SpUtils2.getInstance().getString("apikey"));
    }

    /** ConvertActivity sends a session without RTM token, or with a token the RTM or IM server refuses, back to login. */
    @Test
    public void brokenSessionGoesBackToLogin() {
        TestSupport.grantPermissions();
        SpUtils2.getInstance().putString("apikey", "k");
        Robolectric.buildActivity(ConvertActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", SpUtils2.getInstance().getString("apikey"));

        Account rudi = TestSupport.session("200001");
        synchronized (Store.get()) {
            Store.get().issueTokens(rudi); // signed in elsewhere: the stored tokens are refused
        }
        Robolectric.buildActivity(ConvertActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        rudi = TestSupport.session("200001");
        synchronized (Store.get()) {
            rudi.imToken = "revoked";
        }
        Robolectric.buildActivity(ConvertActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The language index picks the locale (out of range: the default) and new screens take it. */
    @Test
    public void languageIndexPicksLocale() {
        MyApplication app = MyApplication.getInstance();
        app.changeLanguage(7);
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        app.changeLanguage(2);
        assertEquals("ar-sa", app.getLocaleCode());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ar", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, login.getWindow().getDecorView().getLayoutDirection());
    }
}
