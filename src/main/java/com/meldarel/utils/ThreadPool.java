/*
 * Runs a task either on a shared ten-thread scheduled pool (ASYNC) or inline on the calling thread
 * (SYNC). DISABLE or any other mode drops the task.
 */
package com.meldarel.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    public static final int ASYNC = 0;
    public static final int DISABLE = 2;
    public static final int SYNC = 1;
    private static ExecutorService threadPool = Executors.newScheduledThreadPool(10, new ProxyThreadFactory());

    public static void execute(Runnable task) {
        // The default mode is SYNC, so this overload blocks the caller until the task returns.
        execute(task, SYNC);
    }

    public static void execute(Runnable task, int mode) {
        if (mode == ASYNC) {
            if (threadPool != null) {
                threadPool.submit(task);
            }
        } else if (mode == SYNC) {
            task.run();
        }
    }
}
