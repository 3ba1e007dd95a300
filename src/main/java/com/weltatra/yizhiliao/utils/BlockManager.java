package com.weltatra.yizhiliao.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The uids the user has blacklisted, kept per account in SpUtils "blacklist_" + own uid
 * (comma-separated), which logout does not clear. Messages from them are dropped (LiveKit).
 */
public class BlockManager {
    private static final BlockManager INSTANCE = new BlockManager();
    private static final String KEY = "blacklist";

    public static BlockManager getInstance() {
        return INSTANCE;
    }

    public boolean isBlocked(String uid) {
        return uids().contains(uid);
    }

    /** Called once the server has accepted the blacklisting of uid. */
    public void add(String uid) {
        Set<String> uids = uids();
        uids.add(uid);
        SpUtils.save(key(), TextUtils.join(",", uids), 0);
    }

    private String key() {
        return KEY + "_" + SpUtils2.getInstance().getUid();
    }

    private Set<String> uids() {
        Set<String> uids = new LinkedHashSet<>();
        String saved = SpUtils.getString(key());
        if (!saved.isEmpty()) {
            uids.addAll(Arrays.asList(saved.split(",")));
        }
        return uids;
    }
}
