package com.meldarel.x55.bt.music.util;

import android.content.Context;
import android.net.Uri;

import com.meldarel.bt.music.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * 
 * @description	字符串操作工具包
 */
public class StringUtils {

	private static final int SECONDS_PER_MINUTE = 60;
	private static final int SECONDS_PER_HOUR = 60 * 60;
	/**
	 * makeTimeString reuses this builder and formatter on every call, clearing the builder first.
	 */
	private static StringBuilder sFormatBuilder = new StringBuilder();
	private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
	private static final Object[] sTimeArgs = new Object[5];

	/**
	 * 将音乐播放持续时间转换成00:00或00:00:00
	 * 
	 * @param context
	 *            context
	 * @param secs
	 *            音乐总时长（秒）
	 * @return 返回将音乐播放的时间，字符串格式为：00：00 或00：00：00 。结果类型为字符串string
	 */
	public static String makeTimeString(Context context, long secs) {
		// Under one hour the short format resource is used, otherwise the long one. Both get the
		// same five arguments.
		String durationformat = context.getString(secs < 3600 ? R.string.durationformatshort
				: R.string.durationformatlong);
		// Without this reset the result would still hold text from earlier calls.
		sFormatBuilder.setLength(0);
		final Object[] timeArgs = sTimeArgs;
		// Example: secs=3725 gives arguments 1, 62, 2, 3725, 5 (hours, total minutes, minutes of
		// the hour, total seconds, seconds of the minute).
		timeArgs[0] = secs / 3600;
		timeArgs[1] = secs / 60;
		timeArgs[2] = (secs / 60) % 60;
		timeArgs[3] = secs;
		timeArgs[4] = secs % 60;
		return sFormatter.format(durationformat, timeArgs).toString();
	}

	/**
	 * get display name of a full path
	 * 
	 * @param path
	 *            the full path of a file, like you want to get a song's file
	 *            path by 'mediaplayer.getDataSource()'
	 * @return display name such as 'xxxxx.mp3'
	 */
	public static String getDispalyName(String path) {
		String tmp = "";
		if (null != path) {
			try {
				// Keeps everything after the last slash, so "/a/b.mp3" gives "b.mp3". A path with
				// no slash is returned whole.
				tmp = path.substring(path.lastIndexOf("/") + 1, path.length());
			} catch (Exception e) {
			}
		}
		return tmp;
	}

	public static String getNameFromPath(String path) {
		String tmp = "";
		if (null != path) {
			// The leading slash is dropped, so "/a/b.mp3" gives "b". A name with no dot after the
			// last slash is returned whole.
			int start = path.lastIndexOf("/") + 1;
			int end = path.lastIndexOf(".");
			tmp = path.substring(start, end >= start ? end : path.length());
		}
		return tmp;
	}

	/**
	 * 得到父级目录
	 */
	public static String getDirPath(String path) {
		String tmp = "";
		try {
			// "/a/b.mp3" gives "/a". No slash, or a null path, returns "".
			tmp = path.substring(0, path.lastIndexOf("/"));
		} catch (Exception e) {
		}
		return tmp;
	}

	/**
	 * 将路径转换为Uri对象
	 * 
	 * @param path
	 *            文件路径
	 * @return 返回uri对象
	 */
	public static Uri pathToUri(String path) {
		return Uri.parse("file://" + path);
	}
	
    // 毫秒转换为 mm:ss 或 h:mm:ss
    public static String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;

        // Example: 3725000 ms gives "1:02:05", and 65000 ms gives "01:05".
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
                       
        if (hours > 0) {
        	return String.format("%d:%02d:%02d", new Object[]{hours, minutes, seconds}).toString();
        } else {
        	return String.format("%02d:%02d", new Object[]{minutes, seconds}).toString();
       }
   }
    
    // 毫秒转换为 m:ss 或 h:mm:ss
    public static String formatDuration(long duration) {
        String tmp = "";
        int minute = 0;
        // Examples: 65000 gives "1:05", 5000 gives "0:05", and 3605000 gives "1:00:05".
        int second = (int) Math.floor(duration / 1000);
        int hour = 0;

        if (second >= SECONDS_PER_HOUR) {
            hour = second / SECONDS_PER_HOUR;
            tmp = hour + ":";
            second -= hour * SECONDS_PER_HOUR;
        }

        if (second >= SECONDS_PER_MINUTE) {
            minute = second / SECONDS_PER_MINUTE;
            // Minutes are padded to two digits only when an hour part comes before them.
            if (minute < 10 && hour != 0) {
                tmp += "0";
            }
            tmp += minute;
            second -= minute * SECONDS_PER_MINUTE;
        } else {
            // With an hour and under a minute left, this writes "00" for the minutes.
            if (hour != 0) {
                tmp += "0";
            }
            tmp += "0";
        }

        tmp += ":";

        if (second < 10) {
            tmp += "0";
        }

        tmp += second;

        return tmp;
    }
}
