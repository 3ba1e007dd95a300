package com.weltatra.yizhiliao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltatra.yizhiliao.server.HeartbeatService;

/** On the broadcasts it is registered for (screen on/off) it starts the heartbeat service. */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, HeartbeatService.class));
    }
}
