package com.weltatra.yizhiliao.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltatra.yizhiliao.entity.SimpleBroadcaster;
import com.weltatra.yizhiliao.utils.JsonUtils;

/**
 * Names and portraits of other users by uid, kept across starts (SharedPreferences
 * "broadcaster_cache", one JSON entry per uid) so lists can show them without a request.
 */
public class BroadcasterCache {
    private static final BroadcasterCache INSTANCE = new BroadcasterCache();
    private SharedPreferences prefs;

    public static BroadcasterCache getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("broadcaster_cache", Context.MODE_PRIVATE);
    }

    /** The cached user, or null when uid is unknown. */
    public SimpleBroadcaster get(String uid) {
        return JsonUtils.fromJson(prefs.getString(uid, null), SimpleBroadcaster.class);
    }

    /** Stores or replaces the user under its uid; one without a uid is ignored. */
    public void save(SimpleBroadcaster broadcaster) {
        if (broadcaster != null && broadcaster.getUid() != null) {
            prefs.edit().putString(broadcaster.getUid(), JsonUtils.toJson(broadcaster)).apply();
        }
    }
}
