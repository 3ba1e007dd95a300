/*
 * Robolectric tests that walk the login screens end to end: Facebook and Google sign-in, phone
 * login with the country wheel, the input checks, and a new password set by SMS code. Each test
 * builds an activity, types into fields with type() and taps with click(). It then waits with
 * TestSupport.waitFor for the asynchronous server replies and checks both the SpUtils2 preferences
 * and the server-side Store. Store is read and changed only inside synchronized blocks on
 * Store.get(), the lock every shown test takes. pickCountry waits for the server's country list by
 * itself, so callers can use it right after an activity is set up.
 */
package com.weltatra.yizhiliao.area1;

import static com.weltatra.yizhiliao.TestSupport.click;
import static com.weltatra.yizhiliao.TestSupport.open;
import static com.weltatra.yizhiliao.TestSupport.started;
import static com.weltatra.yizhiliao.area1.Steps.clickLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.haya.R;
import com.google.gson.JsonObject;
import com.weltatra.yizhiliao.AppTest;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.LoginActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.PhoneChangeNumberActivity;
import com.weltatra.yizhiliao.activity.PhoneLoginActivity;
import com.weltatra.yizhiliao.activity.SendSmsActivity;
import com.weltatra.yizhiliao.activity.VerificationActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.zyyoona7.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Account;
import standin.AccountApi;
import standin.Store;

/** J2-J4 and the phone login's checks, wrong password and new password by SMS (J5's second half). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    /** J2: Facebook answers for Rudi; the server finds his account and the app signs in to RTM and IM; later starts log in again by themselves. */
    @Test
    public void facebookLogin() {
        // After the login, the stored apikey must equal account 200001's key on the server, and
        // that uid must be marked online in RTM.
        TestSupport.facebookLogin(Robolectric.buildActivity(LoginActivity.class).setup().get());
        synchronized (Store.get()) {
            assertEquals(Store.get().account("200001").apikey, SpUtils2.getInstance().getString("apikey"));
            assertTrue(Store.get().rtmOnline.contains("200001"));
        }
        // The nickname shows that the profile reached the broadcaster object that MyApplication
        // holds.
        assertEquals("Rudi", MyApplication.getBroadcaster().getNickname());

        // A second LoginActivity with the saved session must reach the main screen without any
        // tap; open(MainActivity.class) fails the test if it does not.
        Robolectric.buildActivity(LoginActivity.class).setup();
        open(MainActivity.class);
    }

    /** A refused IM token, then a refused profile request, each show an error and take the loading dialog down; the next login still gets in. */
    @Test
    public void failedSignInStepsCanBeRetried() {
        // With a valid session but a stale IM token, the IM connect is refused. The test waits for
        // that toast, then checks that the loading dialog did not stay up.
        TestSupport.session("200001");
        SpUtils2.getInstance().putString("RCtoken", "stale");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.waitFor(() -> "rongcloud login error token".equals(ShadowToast.getTextOfLatestToast()));
        assertNoLoading();
        // The same activity then completes a Facebook login, which shows the refused step left it
        // usable. It is torn down so that it does not run alongside the next LoginActivity.
        TestSupport.facebookLogin(login.get());
        login.pause().stop().destroy();

        // In the second round the IM token is fine but the apikey is stale, so the profile request
        // fails with request_net_err.
        TestSupport.session("200001");
        SpUtils2.getInstance().putString("apikey", "stale");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitFor(() -> again.getString(R.string.request_net_err).equals(ShadowToast.getTextOfLatestToast()));
        assertNoLoading();
        TestSupport.facebookLogin(again);
    }

    /**
     * Scans every dialog Robolectric recorded during the test. Only a ProgressDialog that is still
     * showing fails, so loading dialogs dismissed earlier pass.
     */
    private static void assertNoLoading() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("loading left up", shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    /** J3: Google answers for a new user without a photo; the server creates the account with the Google name. */
    @Test
    public void googleLoginCreatesAccount() {
        // These properties supply the Google answer. They are cleared in finally, so no later test
        // sees them even when an assertion here fails.
        System.setProperty("standin.google.id", "google-id-ana");
        System.setProperty("standin.google.idToken", "id-token-ana");
        System.setProperty("standin.google.name", "Ana");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login.findViewById(R.id.googleLoginLayout));
            // started() returns the sign-in intent the tap launched, and receiveResult answers it
            // with RESULT_OK and empty data.
            Intent signIn = started();
            shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
            open(MainActivity.class);
        } finally {
            System.clearProperty("standin.google.id");
            System.clearProperty("standin.google.idToken");
            System.clearProperty("standin.google.name");
        }
        // The uid is the account the server just created. Its "googlepuls" secret must hold the
        // Google id, and its nickname must be the Google name.
        String uid = SpUtils2.getInstance().getUid();
        synchronized (Store.get()) {
            Account ana = Store.get().account(uid);
            assertEquals("google-id-ana", ana.secret.get("googlepuls").getAsString());
            assertEquals("Ana", ana.profile.get("nickname").getAsString());
        }
    }

    /** J4: country code from the server's list, number and password: the main screen opens. */
    @Test
    public void phoneLogin() {
        TestSupport.grantPermissions();
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // Picking "62" on the wheel must show "+62" in the country field.
        pickCountry(phone, "62");
        assertEquals("+62", ((TextView) phone.findViewById(R.id.txt_county)).getText().toString());
        type(phone, R.id.txt_number, "081200000201");
        type(phone, R.id.txt_password, "123456");
        click(phone.findViewById(R.id.txt_send));
        open(MainActivity.class);
        assertEquals("200001", SpUtils2.getInstance().getUid());
        // After the phone route the saved uid must be 200001 and "logintype" must read 3.
        assertEquals(3, SpUtils2.getInstance().getInt("logintype"));
    }

    /**
     * The number and password checks; a wrong password shows the link to a new password by SMS:
     * code sent, wrong length ignored, wrong code refused, new password set, and the login takes it.
     */
    @Test
    public void wrongPasswordLeadsToNewPasswordBySms() {
        // The phone is stored with its country code as "62-81299990002", and the password is
        // 123456, so the later "000000" is wrong.
        Account dian;
        synchronized (Store.get()) {
            JsonObject profile = new JsonObject();
            profile.addProperty("phone", "62-81299990002");
            profile.addProperty("nickname", "Dian");
            dian = Store.get().createAccount(profile);
            dian.secret.addProperty("password", "123456");
        }
        TestSupport.grantPermissions();
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // Each row holds the number, the password and the expected toast: empty number, empty
        // password, a five-digit number, a five-character password. Both fields are retyped for
        // each row, so the rows do not depend on each other.
        String[][] refused = {{"", "123456", "Input your phonenum"},
                {"13800138000", "", phone.getString(R.string.set_your_password)},
                {"12345", "123456", phone.getString(R.string.unable_to_verify_this_number)},
                {"13800138000", "12345", "Password must be no less than six characters"}};
        for (String[] c : refused) {
            type(phone, R.id.txt_number, c[0]);
            type(phone, R.id.txt_password, c[1]);
            click(phone.findViewById(R.id.txt_send));
            // The latest toast is checked right after the click, so each of these refusals has to
            // show its toast without waiting for the server.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        pickCountry(phone, "62");
        type(phone, R.id.txt_number, "081299990002");
        type(phone, R.id.txt_password, "000000");
        // Correct number, wrong password: the server refuses it, and the error text in txt_err
        // arrives asynchronously, hence the wait.
        click(phone.findViewById(R.id.txt_send));
        TextView error = phone.findViewById(R.id.txt_err);
        TestSupport.waitFor(() -> error.length() > 0);

        // clickLink taps the first clickable span in the error text, which leads to
        // SendSmsActivity.
        clickLink(error);
        SendSmsActivity sms = open(SendSmsActivity.class);
        pickCountry(sms, "62");
        type(sms, R.id.txt_number, "081299990002");
        click(sms.findViewById(R.id.txt_send));
        VerificationActivity verify = open(VerificationActivity.class);
        // The test reads the code the server sent from AccountApi.sentCodes, keyed by the
        // country-prefixed number.
        String code = AccountApi.sentCodes.get("62-81299990002");
        int toasts = ShadowToast.shownToastCount();
        // A code one character short is typed first. The toast count taken just before lets the
        // later assert prove that this attempt showed no toast.
        type(verify, R.id.txt_code, code.substring(1));
        click(verify.findViewById(R.id.txt_bind));
        // For a six-character code such as "123456", this builds "123450" from the first five
        // characters plus a last digit that differs ("1" if the code ends in "0"), so the code has
        // the right length but is wrong.
        type(verify, R.id.txt_code, code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
        click(verify.findViewById(R.id.txt_bind));
        TestSupport.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        type(verify, R.id.txt_code, code);
        click(verify.findViewById(R.id.txt_bind));
        // The right code opens the password screen. The test waits until it finishes after saving
        // "654321".
        PhoneChangeNumberActivity change = open(PhoneChangeNumberActivity.class);
        type(change, R.id.txt_password, "654321");
        click(change.findViewById(R.id.txt_ok));
        TestSupport.waitFor(change::isFinishing);

        // The original phone screen still holds the country and the number, so only the password
        // is typed again.
        type(phone, R.id.txt_password, "654321");
        click(phone.findViewById(R.id.txt_send));
        open(MainActivity.class);
        assertEquals(dian.uid, SpUtils2.getInstance().getUid());
    }

    /** Waits for the server's country codes, spins the wheel to the code and confirms it. */
    static void pickCountry(Activity screen, String code) {
        WheelView wheel = screen.findViewById(R.id.wheelview);
        // The wheel has no displayed values until the server's country list arrives.
        TestSupport.waitFor(() -> wheel.getDisplayedValues() != null);
        click(screen.findViewById(R.id.txt_county));
        String[] names = wheel.getDisplayedValues();
        // Every entry starting with "(+code)" is selected in turn, so with several matches the
        // last one wins, and with none the wheel keeps its value.
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith("(+" + code + ")")) {
                wheel.setValue(i);
            }
        }
        // txt_succ confirms the selection into the country field.
        click(screen.findViewById(R.id.txt_succ));
    }

    /**
     * Sets the text directly. Text watchers run, but no keyboard or key events are involved.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
