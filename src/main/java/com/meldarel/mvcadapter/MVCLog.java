/*
 * Wraps android.util.Log with five levels, an optional default tag and named stopwatches. Each
 * message goes through log, which picks the tag and drops the message when no tag is known, unless
 * it is an error. It then prefixes "[MVC] " and calls the matching Log method. beginTiming records
 * a start time under a name, and endTiming logs the elapsed milliseconds at debug level and
 * forgets that name.
 */
package com.meldarel.mvcadapter;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class MVCLog {
    private static final int DEBUG              = 0x00010;
    private static final int ERROR              = 0x10000;
    private static final int INFO               = 0x00100;
    protected static final int OUTPUT_ALL       = 0x11111;
    protected static final int OUTPUT_ERROR     = 0x10000;
    protected static final int OUTPUT_NONE      = 0x00000;
    /**
     * Mask of level bits allowed to print. It covers every level bit, e.g. WARN 0x01000 & 0x11111
     * = 0x01000, which is non-zero.
     */
    private static final int OUTPUT_PRIORITY    = 0x11111;

    private static final int VERBOSE            = 0x00001;

    private static final int WARN               = 0x01000;

    /**
     * Default tag used when a call passes none; null until setLogTag is called.
     */
    private String           TAG;
    /**
     * Maps a timer name to its start time in milliseconds from System.currentTimeMillis.
     */
    private Map          mTimeMap      = new HashMap();

    private void log(int value, String tag, String text) {
        if (tag == null) {
            tag = TAG;
        }

        // Errors still print without any tag, under a fixed fallback tag; other levels without a
        // tag are dropped silently.
        if (tag == null && value == ERROR) {
            tag = "MVC-ERROR";
        }

        if (tag != null && (value & OUTPUT_PRIORITY) != 0) {
            text = "[MVC] " + text;
            // A value outside the five levels matches no case and prints nothing.
            switch (value) {
                case VERBOSE:
                    Log.v(tag, text);
                    break;
                case DEBUG:
                    Log.d(tag, text);
                    break;
                case INFO:
                    Log.i(tag, text);
                    break;
                case WARN:
                    Log.w(tag, text);
                    break;
                case ERROR:
                    Log.e(tag, text);
                    break;
            }
        }
    }

    public void beginTiming() {
        beginTiming("default");
    }

    public void beginTiming(String tag) {
        mTimeMap.put(tag, System.currentTimeMillis());
    }

    public void d(String text) {
        log(DEBUG, null, text);
    }

    public void d(String tag, String text) {
        log(DEBUG, tag, text);
    }

    public void e(String text) {
        log(ERROR, null, text);
    }

    public void e(String tag, String text) {
        log(ERROR, tag, text);
    }

    public void e(Throwable throwable) {
        log(ERROR, null, Log.getStackTraceString(throwable));
    }

    public void endTiming(String tag) {
        long time = 0;

        // An unknown name falls back to the start time stored under "default".
        if (mTimeMap.containsKey(tag)) {
            time = (Long) mTimeMap.get(tag);
        } else {
            time = (Long) mTimeMap.get("default");
        }

        // Logged at debug level with no explicit tag, so the timing line appears only once
        // setLogTag has given a tag.
        log(DEBUG, null, tag + ": " + (System.currentTimeMillis() - time) + " ms");
        mTimeMap.remove(tag);
    }

    public void endTimingRepeat(String tag) {
        // Logs the interval and restarts the same timer, so repeated calls each report the time
        // since the previous call.
        endTiming(tag);
        beginTiming(tag);
    }

    public void i(String text) {
        log(INFO, null, text);
    }

    public void i(String tag, String text) {
        log(INFO, tag, text);
    }

    void setLogTag(String tag) {
        TAG = tag;
    }

    public void v(String text) {
        log(VERBOSE, null, text);
    }

    public void v(String tag, String text) {
        log(VERBOSE, tag, text);
    }

    public void w(String text) {
        log(WARN, null, text);
    }

    public void w(String tag, String text) {
        log(WARN, tag, text);
    }
}
