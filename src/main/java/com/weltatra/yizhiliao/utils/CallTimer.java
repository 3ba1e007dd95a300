package com.weltatra.yizhiliao.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.util.SparseArray;

/**
 * Plays the call sounds: sound 1 is the ring tone heard while an outgoing call waits for the
 * answer. A loop of -1 repeats the sound until it is cancelled.
 */
public class CallTimer {
    private final Context context;
    private final SparseArray<Ringtone> playing = new SparseArray<>();

    public CallTimer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void schedule(int sound, int loop) {
        cancel(sound);
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.setLooping(loop == -1);
            ringtone.play();
            playing.put(sound, ringtone);
        }
    }

    public void cancel(int sound) {
        Ringtone ringtone = playing.get(sound);
        if (ringtone != null) {
            ringtone.stop();
            playing.remove(sound);
        }
    }
}
