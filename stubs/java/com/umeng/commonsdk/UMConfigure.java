/*
 * Stand-in for the Umeng configuration: no analytics service to set up.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    /** Initialises analytics with app key, channel, device type and push secret. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
