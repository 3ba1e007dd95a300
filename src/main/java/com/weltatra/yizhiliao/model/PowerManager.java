package com.weltatra.yizhiliao.model;

import android.content.Context;

/**
 * Keeps the CPU awake while the app runs (a partial wake lock taken once by init), so the
 * heartbeat and message polling go on with the screen off.
 */
public class PowerManager {
    private static final PowerManager INSTANCE = new PowerManager();
    private android.os.PowerManager.WakeLock wakeLock;

    public static PowerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (wakeLock == null || !wakeLock.isHeld()) {
            android.os.PowerManager pm = (android.os.PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "haya:keepalive");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }
}
