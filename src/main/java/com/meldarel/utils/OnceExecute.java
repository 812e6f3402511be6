/*
 * Merges repeated start() calls into one run. The first call fires a START callback and launches
 * the thread, which then sleeps delayMillis each round. When it wakes, it fires EXECUTE and sleeps
 * again if start() was called again since the last round with isExecuteLast set; otherwise it
 * fires FINISH and ends. Callbacks go through the Handler if one is set. If not, they run on the
 * calling thread: the caller of start() for START and this thread for EXECUTE and FINISH.
 * syncObject guards args, isStart and the pending flag between callers and the loop.
 */
package com.meldarel.utils;

import android.os.Handler;

public class OnceExecute extends Thread {
    private long delayMillis;
    private OnceExecuteInterface executeInterface;
    private boolean isExecuteLast;
    private boolean isExecute;
    private Object[] args;
    private Handler handler;
    private boolean isStart;
    /**
     * These are bit flags; executeInternal tests them in the order START, EXECUTE, FINISH, so a
     * combined value acts as the first flag it contains.
     */
    private final int START = 1;
    private final int EXECUTE = 1 << 1;
    private final int FINISH = 1 << 2;
    private Object syncObject = new Object();

    public OnceExecute(OnceExecuteInterface executeInterface) {
        this.executeInterface = executeInterface;
    }

    /**
     * Builds a text such as "[a, 3]": each element is followed by ", " and the last separator is
     * then cut. An empty array gives "[]", and a null element throws NullPointerException in
     * toString.
     */
    private String dumpArgs(Object[] args) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (Object arg : args) {
            sb.append(arg.toString());
            sb.append(", ");
        }
        int index = sb.lastIndexOf(", ");
        // With no elements lastIndexOf returns -1, so nothing is deleted.
        if (index > 0) {
            sb.delete(index, index + 2);
        }
        sb.append("]");
        return sb.toString();
    }

    private void execute(int action, final Object... params) {
        if (this.handler != null) {
            this.handler.post(new ExecuteRunnable(this, action, params));
        } else {
            this.executeInternal(action, params);
        }
    }

    /**
     * Maps the flag to the interface's (isStart, isFinish) pair: START to (true, false), EXECUTE
     * to (false, false) and FINISH to (false, true). A null interface or an unknown flag does
     * nothing.
     */
    final void executeInternal(int action, Object... params) {
        if (this.executeInterface != null) {
            if ((action & START) != 0) {
                this.executeInterface.execute(true, false, params);
            } else if ((action & EXECUTE) != 0) {
                this.executeInterface.execute(false, false, params);
            } else if ((action & FINISH) != 0) {
                this.executeInterface.execute(false, true, params);
            }
        }
    }

    public void run() {
        while (true) {
            try {
                sleep(this.delayMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so the check below returns
                // without firing FINISH.
                interrupt();
            }

            if (isInterrupted()) {
                return;
            }
            synchronized (this.syncObject) {
                if (this.isExecute) {
                    execute(EXECUTE, this.args);
                    // Clearing the flag makes the next wake fire FINISH unless start() sets it
                    // again first.
                    this.isExecute = false;
                } else {
                    this.execute(FINISH, this.args);
                    return;
                }
            }
        }
    }

    public OnceExecute setArgs(Object... args) {
        synchronized (this.syncObject) {
            this.args = args;
        }
        return this;
    }

    public OnceExecute setDelay(long delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public OnceExecute setExecuteLast(boolean executeLast) {
        this.isExecuteLast = executeLast;
        return this;
    }

    public OnceExecute setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * The setters are not synchronized, so delay, handler and executeLast are expected to be set
     * before the first start(); later calls only mark another round as pending.
     */
    public void start() {
        synchronized (this.syncObject) {
            if (this.isExecuteLast) {
                this.isExecute = true;
            }

            if (!this.isStart) {
                this.isStart = true;
                execute(START, this.args);
                // Clears the mark set just above, so the first call produces START alone and not
                // an extra EXECUTE.
                this.isExecute = false;
                // isStart guards this because starting a Thread twice throws
                // IllegalThreadStateException.
                super.start();
            }
        }
    }

    public interface OnceExecuteInterface {
        void execute(boolean isStart, boolean isFinish, Object... objects);
    }
}
