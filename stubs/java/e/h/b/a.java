/*
 * Stand-in for the Umeng configuration (shortened name a): no analytics service to set up.
 */
package e.h.b;

import android.content.Context;

public final class a {
    /** Initialises analytics with app key, channel, device type and push secret. */
    public static void a(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
