/*
 * Drives the account screens end to end under Robolectric against the server AppTest starts,
 * building activities, tapping through them with TestSupport helpers and checking both what the
 * screens show and what the server's Store holds. Tests needing a signed-in user either store a
 * seeded session directly or log in through Facebook. Store is read only while holding its
 * monitor, as TestSupport does. The helpers at the end find the clause dialogs shown so far and
 * fetch the page a web screen loaded.
 */
package com.weltatra.yizhiliao.area1;

import static com.weltatra.yizhiliao.TestSupport.click;
import static com.weltatra.yizhiliao.TestSupport.open;
import static com.weltatra.yizhiliao.TestSupport.started;
import static com.weltatra.yizhiliao.area1.LoginTest.type;
import static com.weltatra.yizhiliao.area1.Steps.clickLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.haya.R;
import com.facebook.AccessToken;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.AgreementWebActy;
import com.weltatra.yizhiliao.activity.BindPhoneActivity;
import com.weltatra.yizhiliao.activity.CommondWebActivity;
import com.weltatra.yizhiliao.activity.DialogActivity;
import com.weltatra.yizhiliao.activity.LanguageActivity;
import com.weltatra.yizhiliao.activity.LoginActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.PhoneSuccessActivity;
import com.weltatra.yizhiliao.activity.SendSmsActivity;
import com.weltatra.yizhiliao.activity.SettingActivity;
import com.weltatra.yizhiliao.activity.VerificationActivity;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.view.DialogUi;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.AccountApi;
import standin.Store;

/** J5 (binding a phone), J6 region and language, J7 logout, J8 terms and pages, the ban notice. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    /** J5: from the own profile's phone row: code by SMS, code checked, the phone bound on the server and in the stored account. */
    @Test
    public void bindPhone() {
        TestSupport.grantPermissions();
        // Account 200003 is seeded with the phone the first check expects, so the row reflects the
        // stored session.
        TestSupport.session("200003");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertEquals("62-81200000203", ((TextView) bind.findViewById(R.id.txt_phone)).getText().toString());
        click(bind.findViewById(R.id.txt_ok));
        // open waits on the main looper until the app starts SendSmsActivity, then builds that
        // screen from the started intent.
        SendSmsActivity sms = open(SendSmsActivity.class);
        type(sms, R.id.txt_number, "13800138003");
        click(sms.findViewById(R.id.txt_send));
        VerificationActivity verify = open(VerificationActivity.class);
        // The code is taken from what the server recorded as sent, keyed by the number in the same
        // prefixed form the profile holds after binding, so no real SMS is needed.
        type(verify, R.id.txt_code, AccountApi.sentCodes.get("86-13800138003"));
        click(verify.findViewById(R.id.txt_bind));
        open(PhoneSuccessActivity.class);
        // Binding must show up in two places: the server's profile and the account JSON stored on
        // the device.
        synchronized (Store.get()) {
            assertEquals("86-13800138003", Store.get().account("200003").profile.get("phone").getAsString());
        }
        assertTrue(SpUtils.getString("account").contains("86-13800138003"));
    }

    /** J6: the region picked on the login screen is kept; the language picked in settings applies to the reopened main screen. */
    @Test
    public void regionAndLanguage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This half needs no session: the region choice is made on the login screen and stored as
        // serverCountry.
        click(login.findViewById(R.id.btn_change_language));
        assertEquals(View.VISIBLE, login.findViewById(R.id.languageLayout).getVisibility());
        click(login.findViewById(R.id.arLayout));
        assertEquals(2, SpUtils2.getInstance().getInt("serverCountry"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.realLayout).getVisibility());

        TestSupport.grantPermissions();
        // Settings needs a signed-in session, so one is stored only after the login screen part.
        TestSupport.session("200001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.languageLayout));
        ListView list = open(LanguageActivity.class).findViewById(R.id.listview);
        // Goes through the list's item-click path with the row at position 1, which is stored as
        // language 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        MainActivity main = open(MainActivity.class);
        assertEquals(1, SpUtils2.getInstance().getInt("language"));
        assertEquals(new Locale("in").getLanguage(), main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The label under main0_layout must come from the picked language's resources, which shows
        // the reopened main screen really applies the choice.
        assertEquals("Beranda", ((TextView) ((ViewGroup) main.findViewById(R.id.main0_layout)).getChildAt(1)).getText().toString());
    }

    /** J7: after a Facebook login, logout in settings tells the server, clears the session and signs out everywhere. */
    @Test
    public void logout() {
        TestSupport.grantPermissions();
        // facebookLogin sets the token property only around the click, so the server answers for
        // account 200001.
        TestSupport.facebookLogin(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Kept so the server side can be checked after the device has forgotten the key.
        String apikey = SpUtils2.getInstance().getString("apikey");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.loginoutLayout));
        // The settings tap only opens a confirmation; logout starts with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(setting.isFinishing());
        assertEquals("", SpUtils2.getInstance().getString("apikey"));
        assertEquals("", SpUtils.getString("account"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // The RTM sign-out reaches the server later, so the test polls the main looper instead of
        // asserting at once.
        TestSupport.waitFor(() -> {
            synchronized (Store.get()) {
                return !Store.get().rtmOnline.contains("200001");
            }
        });
        synchronized (Store.get()) {
            // The old apikey must no longer lead to any account on the server.
            assertNull(Store.get().byApikey(apikey));
        }
    }

    /** J8: the clause shows on the main screen until agreed; the agreement, Q&A and safety pages load from the server. */
    @Test
    public void termsAndPages() throws Exception {
        TestSupport.grantPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Before any session exists, the login screen's agreement link opens the en-us agreement
        // page.
        clickLink(login.findViewById(R.id.agreementTv));
        AgreementWebActy agreement = open(AgreementWebActy.class);
        String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(ApiConstants.getAgreementUrl("en-us"), url);

        TestSupport.session("200001");
        // With a session and no agreement yet, the main screen shows the clause dialog exactly
        // once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, clauses().size());
        Dialog clause = clauses().get(0);
        assertTrue(clause.isShowing());
        // A tap on the agreement text (a link from end to end) opens one page.
        Steps.tap(clause.findViewById(R.id.agreementTv));
        assertEquals(AgreementWebActy.class.getName(), started().getComponent().getClassName());
        // The intent queue must now be empty, so the single tap started exactly one page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Also checks that the call throws nothing without an activity.
        new DialogUi(null).showClause(null); // no activity: nothing shows
        assertEquals(1, clauses().size());
        // The button clauses() uses to recognise the dialog is the one that agrees and closes it.
        click(clause.findViewById(R.id.btn_subscribe_week));
        assertFalse(clause.isShowing());
        // Once agreed, a new main screen adds no clause, so the count stays at 1.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, clauses().size());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.ll_qa));
        CommondWebActivity qa = open(CommondWebActivity.class);
        // The page body is fetched from the loaded URL directly, because Robolectric's WebView
        // does not render pages.
        assertTrue(fetch(pageOf(qa)).contains("Questions and answers"));
        // The page's scripts carry the session: no plain-http content inside a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) qa.findViewById(R.id.webview)).getSettings().getMixedContentMode());
        click(setting.findViewById(R.id.ll_safe));
        assertTrue(fetch(pageOf(open(CommondWebActivity.class))).contains("Safety"));
    }

    /** J36's ban notice: reason and duration shown; "I know" tells the video screen and closes. */
    @Test
    public void banNotice() {
        // intend_data is JSON whose data field is itself a JSON string, escaped twice here; the
        // inner object carries durationInHours and reason.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("intend_data", "{\"message\":\"Account suspended\",\"data\":\"{\\\"durationInHours\\\":24,\\\"reason\\\":\\\"Spam\\\"}\"}");
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account suspended", shadowOf(dialog).getTitle().toString());
        // Expected message: the reason, a newline, the forbid_time text, the hour count and the
        // hour text.
        assertEquals("Spam\n" + screen.getString(R.string.forbid_time) + "24" + screen.getString(R.string.hour),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button posted, so the broadcast and the finish happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // get(0): the notice's broadcast must be the first one sent in this test.
        assertEquals("forbid_cutdown_video", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(screen.isFinishing());
    }

    /** The clause dialogs shown so far. */
    private static List<Dialog> clauses() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A shown dialog counts as a clause only if it contains btn_subscribe_week; other
            // dialogs are skipped.
            if (d.findViewById(R.id.btn_subscribe_week) != null) {
                found.add(d);
            }
        }
        return found;
    }

    private static String pageOf(CommondWebActivity web) {
        // The last URL the screen handed to its WebView, read through the shadow.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails; the body is decoded as
        // UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
