/*
 * Reports whether a click comes within 600 ms of the previous call, using one static timestamp
 * shared by all callers.
 */
package com.meldarel.media.utils;

/**
 * 
 * 避免快速操作
 * 
 */
public class NoFastClickUtils {

    private static long lastClickTime = 0;
    private static int spaceTime = 600;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime > spaceTime) {
            isClick = false;
        } else {
            isClick = true;
        }
        // The timestamp is updated on every call, so taps at 1000 and 1500 ms give true, then a
        // tap at 2200 ms gives false.
        lastClickTime = currentTime;
        return isClick;
    }
}
