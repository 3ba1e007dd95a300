package com.weltatra.yizhiliao.area1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.weltatra.yizhiliao.TestSupport;

import org.robolectric.RuntimeEnvironment;

/** What the area-1 tests do as the user: tap views and links, wait for the next screen. */
final class Steps {
    private Steps() {
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    static void click(View view) {
        assertTrue("nothing handles the tap", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the link (clickable span) in the text view. */
    static void clickLink(TextView text) {
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertTrue("no link", links.length > 0);
        links[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity and returns its intent, without opening it. */
    static Intent started() {
        waitForStart();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, checks its class and opens it. */
    static <T extends Activity> T open(Class<T> expected) {
        waitForStart();
        return TestSupport.next(expected);
    }

    private static void waitForStart() {
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
