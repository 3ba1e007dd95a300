package com.weltatra.yizhiliao.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Sends one heartbeat each time it is started (app start, screen on/off), then stops. */
public class HeartbeatService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeartbeatManager manager = new HeartbeatManager(this);
        if (manager.isActive()) {
            manager.sendHeartbeat();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
