/*
 * Wraps android.util.Log with level filtering, a default tag and a "[ClassName]" prefix taken from
 * the caller's stack frame. Each level is one bit in a hex digit, and log prints only the levels
 * present in OUTPUT_PRIORITY. AUTOLINK goes through a reflected Log.l(String, String) when that
 * method exists, else through Log.i. A shared map of start times backs the timing helpers.
 */
package com.meldarel.utils;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ELog {
	/**
	 * 0x111111 holds every level bit from VERBOSE to AUTOLINK, so nothing is filtered;
	 * OUTPUT_ERROR as the priority would pass only ERROR.
	 */
	private static final int OUTPUT_PRIORITY = 0x111111;
	
	protected static final int OUTPUT_ALL = 0x111111;
	protected static final int OUTPUT_ERROR = 0x10000;
	protected static final int OUTPUT_NONE = 0x0;
	
	private static final int VERBOSE = 0x1;
	private static final int DEBUG = 0x10;
	private static final int INFO = 0x100;
	private static final int WARN = 0x1000;
	private static final int ERROR = 0x10000;
	private static final int AUTOLINK = 0x100000;
	
	private static String TAG = "ELog";
	private static Method mLevelLmMethod;
	private static Map mTimeMap;

	static {
		Class [] argsClasses = new Class [] { String.class, String.class };
		try {
			// If no such method exists, mLevelLmMethod stays null and invokeLog returns false.
			mLevelLmMethod = Log.class.getMethod("l", argsClasses);
		} catch (NoSuchMethodException e) {
		}

		mTimeMap = new HashMap();
	}

	private static boolean invokeLog(String msgTag, String msg) {
		if (mLevelLmMethod != null) {
			try {
			mLevelLmMethod.invoke(null, msgTag, msg);
			return true;
			} catch (Throwable throwable) {
			}
		}
		return false;
	}

	public static void beginTiming() {
		beginTiming("default");
	}

	public static void beginTiming(String msgTag) {
		mTimeMap.put(msgTag, System.currentTimeMillis());
	}
	
	public static void d(String msg) {
		log(DEBUG, null, msg);
	}
	
	public static void d(String msgTag, String msg) {
		log(DEBUG, msgTag, msg);
	}
	
	public static void e(String msg) {
		log(ERROR, null, msg);
	}
	
	public static void e(String msgTag, String msg) {
		log(ERROR, msgTag, msg);
	}

	public static void e(Throwable throwable) {
		log(ERROR, null, Log.getStackTraceString(throwable));
	}

	/**
	 * Falls back to the "default" start when this tag has none; if neither exists, unboxing the
	 * null value throws NullPointerException. Only this tag is removed, so a start at 1000 and an
	 * end at 1250 logs "tag: 250 ms".
	 */
	public static void endTiming(String msgTag) {
		long time;
		if (mTimeMap.containsKey(msgTag)) {
			time = (long) mTimeMap.get(msgTag);	
		} else {
			time = (long) mTimeMap.get("default");
		}
		
		log(DEBUG, null, msgTag + ": " + (System.currentTimeMillis() - time) + " ms");
		mTimeMap.remove(msgTag);
	}

	public static void endTimingRepeat(String msgTag) {
		endTiming(msgTag);
		beginTiming(msgTag);
	}

	public static void i(String msg) {
		log(INFO, null, msg);
	}
	
	public static void i(String msgTag, String msg) {
		log(INFO, msgTag, msg);
	}

	public static void l(String msg) {
		log(AUTOLINK, null, msg);
	}

	public static void l(String msgTag, String msg) {
		log(AUTOLINK, msgTag, msg);
	}

	private static void log(int level, String msgTag, String msg) {
		if ((OUTPUT_PRIORITY & level) == 0) {
			return;
		}
		
		StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
		// Index 4 is read as the frame that called the public d/e/i/l/v/w method, which holds only
		// while those methods call log directly. "com.x.Foo$1" becomes "Foo$1".
		String className = traceElements[4].getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);
		
		if (msgTag == null) {
			msgTag = TAG;
		}
		msg = "[" + className + "] " + msg;
		
		switch (level) {
		case INFO:
			Log.i(msgTag, msg);
			break;
			
			case DEBUG:
			Log.d(msgTag, msg);
			break;
			
			case WARN:
			Log.w(msgTag, msg);
			break;
			
			case ERROR:
			Log.e(msgTag, msg);
			break;
			
			case VERBOSE:
			Log.v(msgTag, msg);
			break;

			case AUTOLINK:
			if (!invokeLog(msgTag, msg)) {
				Log.i(msgTag, msg);
			}
			break;
			
			default:
		}
	}
	
	public static void setTag(String tag) {
		TAG = tag;
	}

	public static void v(String msg) {
		log(VERBOSE, null, msg);
	}
	
	public static void v(String msgTag, String msg) {
		log(VERBOSE, msgTag, msg);
	}
	
	public static void w(String msg) {
		log(WARN, null, msg);
	}
	
	public static void w(String msgTag, String msg) {
		log(WARN, msgTag, msg);
	}
}
