/*
 * Helpers that turn durations into clock strings and that split or convert file paths. The
 * formatters take either milliseconds or seconds. makeTimeString reuses one static StringBuilder
 * and Formatter, so its calls must not overlap across threads.
 */
package com.meldarel.media.utils;

import android.content.Context;
import android.net.Uri;

import java.util.Formatter;
import java.util.Locale;

/**
 * 与字符串相关的工具类
 *
 */
public class StringUtils {
	private static final int SECONDS_PER_MINUTE = 60;
	private static final int SECONDS_PER_HOUR = 60 * 60;
	private static StringBuilder sFormatBuilder = new StringBuilder();
	private static Formatter sFormatter = new Formatter(sFormatBuilder,
			Locale.getDefault());
	private static final Object[] sTimeArgs = new Object[5];

	/**
	 * 将时间转换成 hh:mm:ss格式的字符串
	 *
	 * @param millis
	 *            时间
	 * @return hh:mm:ss
	 */

	public static String formatDuration(final long millis) {

		// Works in whole seconds. The hour part is written only when nonzero, and minutes get a
		// leading zero only after an hour. 3725000 ms is 3725 s: h=1 leaves 125, m=2 leaves 5,
		// giving 1:02:05. 65000 ms gives 1:05 and 5000 ms gives 0:05.
		int duration = (int) Math.floor(millis / 1000);
		int h = 0;
		int m = 0;
		int s = 0;

		StringBuilder strDuration = new StringBuilder();
		if (duration >= SECONDS_PER_HOUR) {
			h = (int) duration / SECONDS_PER_HOUR;
			duration -= h * SECONDS_PER_HOUR;
			strDuration.append(h);
			strDuration.append(":");
		}
		if (duration >= SECONDS_PER_MINUTE) {
			m = (int) duration / SECONDS_PER_MINUTE;
			duration -= m * SECONDS_PER_MINUTE;
			if (m < 10 && h != 0) {
				strDuration.append("0");
			}
			strDuration.append(m);
		}else{
			if (h != 0) {
				strDuration.append("0");
			}
			strDuration.append("0");
		}
		strDuration.append(":");
		if(duration <10){
			strDuration.append("0");
		}
		s = (int) duration;
		strDuration.append(s);
		return strDuration.toString();
	}

	public static String getDirPath(String filePath) {
		String dirPath = "";
		try {
			// For /sdcard/a.mp4 this gives /sdcard. A path with no slash makes substring throw;
			// that case and a null path both yield the empty string.
			int end = filePath.lastIndexOf("/");
			dirPath = filePath.substring(0, end);
		} catch (Exception e) {
		}
		return dirPath;
	}

	public static String getDispalyName(String filePath) {
		if (filePath == null) {
			return "";
		}

		String dispalyName = "";
		try {
			// Keeps everything after the last slash, so /sdcard/a.mp4 gives a.mp4. With no slash
			// lastIndexOf is -1, so the whole path is returned.
			dispalyName = filePath.substring(filePath.lastIndexOf("/") + 1,
					filePath.length());
		} catch (Exception e) {
		}
		return dispalyName;
	}

	/**
	 * 从路径中获取文件名称
	 *
	 * @param path
	 * @return
	 */
	public static String getNameFromPath(String path) {
		String result = "";
		if (path != null) {
			// The leading "/" is dropped: "/sdcard/a.mp4" gives "a". A path with no "." after the
			// last "/" gives the whole file name.
			int start = path.lastIndexOf("/") + 1;
			int end = path.lastIndexOf(".");
			result = path.substring(start, end >= start ? end : path.length());
		}
		return result;
	}

	/**
	 * 将时间转换成字符串
	 *
	 * @param context
	 * @param secs
	 *            时间
	 * @return 转换后的时间字符串
	 */
	public static String makeTimeString(Context context, long secs) {
		String durationformat = context
				.getString(secs < SECONDS_PER_HOUR ? 2131099652
						: 2131099653);

		// The shared builder is cleared so the formatter's output holds only this call's result.
		sFormatBuilder.setLength(0);

		// The arguments by index are total hours, total minutes, minutes within the hour, total
		// seconds and seconds within the minute. For 3725 s they are 1, 62, 2, 3725 and 5.
		sTimeArgs[0] = secs / SECONDS_PER_HOUR;
		sTimeArgs[1] = secs / SECONDS_PER_MINUTE;
		sTimeArgs[2] = (secs / SECONDS_PER_MINUTE) % SECONDS_PER_MINUTE;
		sTimeArgs[3] = secs;
		sTimeArgs[4] = secs % SECONDS_PER_MINUTE;

		return sFormatter.format(durationformat, sTimeArgs).toString();
	}

	/**
	 * 文件路径转换成URI
	 *
	 * @param path
	 * @return
	 */
	public static Uri pathToUri(String path) {
		return Uri.parse("file://" + path);
	}


	public static String stringForTime(long milisec) {
        // Hours appear only when nonzero: 3725000 ms gives 1:02:05 and 65000 ms gives 01:05, where
        // formatDuration gives 1:05.
        int miliseconds = (int) milisec /1000;
        int seconds = miliseconds % 60;
        int minutes = (miliseconds / 60) % 60;
        int hours = miliseconds / 3600;

        String timeString;
        if (hours > 0) {  
        	timeString = String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
        	timeString = String.format("%02d:%02d", minutes, seconds);
        }  
        return timeString;  
    } 
}
