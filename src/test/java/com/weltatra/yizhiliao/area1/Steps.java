package com.weltatra.yizhiliao.area1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/** What the area-1 tests do as the user beyond TestSupport's taps: tap links. */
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
}
