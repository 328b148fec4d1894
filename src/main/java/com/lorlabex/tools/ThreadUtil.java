/*
 * A cached pool that creates threads as tasks need them and reuses idle ones; each is a daemon
 * thread named kg-worker.
 */
package com.lorlabex.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background executor that the SDK's requests and limiters share.
 */
public final class ThreadUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "kg-worker");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtil() {
    }

    public static ExecutorService executor() {
        return EXECUTOR;
    }
}
