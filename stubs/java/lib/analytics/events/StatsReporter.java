/*
 * Stand-in for the analytics event reporter. No analytics service is reached: events are dropped.
 */
package lib.analytics.events;

import android.content.Context;

import java.util.Map;

public final class StatsReporter {
    /** Reports an event with its attributes and a counted value. */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes, int value) {
    }
}
