package com.weltatra.yizhiliao.task;

import android.os.AsyncTask;

import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.entity.SimpleBroadcaster;

import java.util.List;

/** Stores the names and portraits of a list reply's broadcasters in the cache, off the main thread. */
public class SaveBroadcastersTask extends AsyncTask<String, Void, Void> {
    private final List<SimpleBroadcaster> broadcasters;

    public SaveBroadcastersTask(List<SimpleBroadcaster> broadcasters) {
        this.broadcasters = broadcasters;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (broadcasters != null) {
            for (SimpleBroadcaster broadcaster : broadcasters) {
                BroadcasterCache.getInstance().save(broadcaster);
            }
        }
        return null;
    }
}
