/*
 * Packs a mode and its arguments into a Runnable, so that a Handler post can later pass them
 * unchanged to OnceExecute.executeInternal.
 */
package com.meldarel.utils;

class ExecuteRunnable implements Runnable {
    private final OnceExecute onceExecute;
    private Object[] args;
    private int mode;

    public ExecuteRunnable(OnceExecute onceExecute, int mode, Object... args) {
        this.onceExecute = onceExecute;
        this.mode = mode;
        this.args = args;
    }

    public void run() {
        this.onceExecute.executeInternal(this.mode, this.args);
    }
}
