package com.weltatra.yizhiliao.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The uids the user has blacklisted, kept in SpUtils2 "blacklist" (comma-separated). Messages
 * from them are dropped (LiveKit).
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
        SpUtils2.getInstance().putString(KEY, TextUtils.join(",", uids));
    }

    private Set<String> uids() {
        Set<String> uids = new LinkedHashSet<>();
        String saved = SpUtils2.getInstance().getString(KEY);
        if (!saved.isEmpty()) {
            uids.addAll(Arrays.asList(saved.split(",")));
        }
        return uids;
    }
}
