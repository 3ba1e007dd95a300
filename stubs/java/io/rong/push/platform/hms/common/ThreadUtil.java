/*
 * Stand-in for the thread helper of the RongCloud push module: runs tasks off the main thread.
 */
package io.rong.push.platform.hms.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadUtil {
    INST;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadUtil");
        t.setDaemon(true);
        return t;
    });

    public void excute(Runnable runnable) {
        pool.execute(runnable);
    }
}
