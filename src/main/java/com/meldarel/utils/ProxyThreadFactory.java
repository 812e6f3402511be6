/*
 * Wraps the executor's default thread factory and raises each new thread's priority to 10,
 * Thread.MAX_PRIORITY.
 */
package com.meldarel.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class ProxyThreadFactory implements ThreadFactory {
    private ThreadFactory threadFactory;

    public ProxyThreadFactory() {
        this.threadFactory = Executors.defaultThreadFactory();
    }

    public Thread newThread(Runnable r) {
        Thread thread = this.threadFactory.newThread(r);
        thread.setPriority(10);
        return thread;
    }
}
