/*
 * Wraps android.util.Log so that all output goes under one fixed tag, with the caller's tag and
 * the elapsed realtime put before the message as "tag:::millis:::". Calling makeLogE(true) sends
 * d, i, l, v and w through e, so every message logs at error level.
 */
package com.meldarel.media.mvc.utils;

import android.os.SystemClock;
import android.util.Log;

public class Logcat {
	
	private static final String TAG = "AutolinkMedia";
	
	/**
	 * IS_DEBUG gates every level except e, which always logs.
	 */
	private static final boolean IS_DEBUG = true;
        
	private static boolean makeLogE = false;

	public static void d(String tag, String message){
		if (IS_DEBUG) {
		    if (!makeLogE) {
		        Log.d(TAG, getSubTag(tag) + message);
            } else {
                e(tag, message);
            }
		}
	}
	
	public static void e(String tag, String message){
	        Log.e(TAG, getSubTag(tag) + message);
	}
	
	public static void i(String tag, String message){
		if (IS_DEBUG) {
		    if (!makeLogE) {
	            Log.i(TAG, getSubTag(tag) + message);  
            } else {
                e(tag, message);
            }
		}
	}
	
	/**
	 * Logs at info level, the same as i.
	 */
	public static void l(String tag, String message){
		if (IS_DEBUG) {
            if (!makeLogE) {
                Log.i(TAG, getSubTag(tag) + message); 
            } else {
                e(tag, message);
            }   
        }
	}
	
	public static void v(String tag, String message){
		if (IS_DEBUG) {
            if (!makeLogE) {
                Log.v(TAG, getSubTag(tag) + message);  
            } else {
                e(tag, message);
            }   
        }
	}
	
	public static void w(String tag, String message){
		if (IS_DEBUG) {
            if (!makeLogE) {
                Log.w(TAG, getSubTag(tag) + message);  
            } else {
                e(tag, message);
            }   
        }
	}
	
	/**
	 * Example: tag "Player" at 12345 ms since boot gives the prefix "Player:::12345:::", and the
	 * message follows it.
	 */
	private static String getSubTag(String tag) {
	    StringBuilder builder = new StringBuilder();
	    builder.append(tag).append(":::")
	    .append(SystemClock.elapsedRealtime())
	    .append(":::");
	    
	    return builder.toString();
	}

	public static void makeLogE(boolean bMakeLogE) {
	    makeLogE = bMakeLogE;
	}
}
