package com.weltatra.yizhiliao.area1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** What the area-1 tests do as the user beyond TestSupport's taps: tap links, touch a view. */
final class Steps {
    private Steps() {
    }

    /** Taps the link (clickable span) in the text view. */
    static void clickLink(TextView text) {
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertTrue("no link", links.length > 0);
        links[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the view at its middle with a finger (down, up), as a user does. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
