/*
 * Runs an action once, then polls for its success until a time limit passes. start() invokes
 * execute (posted to the Handler if one is set), records the start time and launches the thread.
 * The thread calls isScuess every checkInterval ms and stops on success, on interrupt or after
 * timeOut ms, and in the last case it calls the timeOut callback. isScuess always runs on this
 * thread, even when a Handler is set, and a timeOut of 0 or less makes it poll until success or
 * interrupt.
 */
package com.meldarel.utils;

import android.os.Handler;

public class TimeOutExecute extends Thread {
    Object[] callbackArgs;
    /**
     * In milliseconds; a value of 0 or less makes the loop poll without sleeping.
     */
    private long checkInterval = 50;
    TimeOutExecuteInterface executeInterface;
    private Handler handler;
    private boolean isExecute;
    private long startTime;
    private long timeOut = 0;

    public TimeOutExecute(TimeOutExecuteInterface executeInterface) {
        this.executeInterface = executeInterface;
    }

    /**
     * Returns true to stop the loop. Example: with timeOut 1000, at 1000 ms elapsed the test "<=
     * timeOut" still holds and polling goes on, while at 1050 ms the timeOut callback fires.
     */
    private boolean timeOutExecute() {
        if (this.executeInterface != null && this.executeInterface.isScuess(this.callbackArgs)) {
            return true;
        }
        if (this.timeOut <= 0 || System.currentTimeMillis() - this.startTime <= this.timeOut) {
            return false;
        }
        if (this.executeInterface != null) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    public void run() {
                        TimeOutExecute.this.executeInterface.timeOut(TimeOutExecute.this.callbackArgs);
                    }
                });
            } else {
                this.executeInterface.timeOut(this.callbackArgs);
            }
        }
        return true;
    }

    public void run() {
        while (!isInterrupted() && !timeOutExecute()) {
            if (this.checkInterval > 0) {
                try {
                    sleep(this.checkInterval);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag cleared by sleep, so the loop condition ends the
                    // thread.
                    interrupt();
                }
            }
        }
    }

    public TimeOutExecute setArgs(Object... args) {
        this.callbackArgs = args;
        return this;
    }

    public TimeOutExecute setCheckInterval(int checkInterval) {
        this.checkInterval = (long) checkInterval;
        return this;
    }

    public TimeOutExecute setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public TimeOutExecute setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    /**
     * isExecute makes every later call a no-op, so execute fires once and the thread is never
     * started twice. A posted execute may run after polling has already begun.
     */
    public void start() {
        synchronized (this) {
            if (!this.isExecute) {
                if (this.handler != null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            TimeOutExecute.this.executeInterface.execute(TimeOutExecute.this.callbackArgs);
                        }
                    });
                } else {
                    this.executeInterface.execute(this.callbackArgs);
                }
                // Set before the thread starts, so its first check does not measure from 0.
                this.startTime = System.currentTimeMillis();
                super.start();
                this.isExecute = true;
            }
        }
    }

    public interface TimeOutExecuteInterface {
        void execute(Object... args);

        boolean isScuess(Object... args);

        void timeOut(Object... args);
    }
}
