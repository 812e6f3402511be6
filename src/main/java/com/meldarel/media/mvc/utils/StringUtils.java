/*
 * String helpers for the media UI. They format durations from seconds or milliseconds, split file
 * paths into name, directory and extension, mask Hangul syllables, and replace meaningless ID3
 * tags with a file name. makeTimeString and makeTimeStringLong share one static builder, formatter
 * and argument array, so each call clears the builder and overwrites the arguments before
 * formatting.
 */
package com.meldarel.media.mvc.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meldarel.media.mvc.R;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class StringUtils {
    private static String TAG = "ALMedia";
    
    /**
     * sFormatter writes into this builder, so its length must be reset before each format call, or
     * the results pile up.
     */
    private static StringBuilder sFormatBuilder = new StringBuilder();
    private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
    private static final Object[] sTimeArgs = new Object[5];
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;

    private static final String MOUNT_FILE_PATH = "/proc/mounts";
    private static final String KEY_UDISK = "udisk";
    private static final String KEY_SD = "sdcard";
    
    
    /**
     * 得到友好的时间字符串
     */
    public static String makeTimeString(Context context, long secs) {
        // The format resources pick from five arguments: hours, total minutes, minutes within the
        // hour, total seconds and seconds within the minute. Example: secs 3725 uses the long
        // format with 1, 62, 2, 3725, 5; any value below 3600 uses the short one.
        String durationformat = context.getString(secs < 3600 ? R.string.durationformatshort
                : R.string.durationformatlong);
        /*
         * Provide multiple arguments so the format can be changed easily by
         * modifying the xml.
         */
        sFormatBuilder.setLength(0);
        final Object[] timeArgs = sTimeArgs;
        timeArgs[0] = secs / 3600;
        timeArgs[1] = secs / 60;
        timeArgs[2] = secs / 60 % 60;
        timeArgs[3] = secs;
        timeArgs[4] = secs % 60;
        return sFormatter.format(durationformat, timeArgs).toString();
    }
    
    /**
     * 得到友好的时间字符串（长格式）
     */
    public static String makeTimeStringLong(Context context, long secs) {
        String durationformat = context.getString(R.string.durationformatlonglong);
        
        /*
         * Provide multiple arguments so the format can be changed easily by
         * modifying the xml.
         */
        sFormatBuilder.setLength(0);
        final Object[] timeArgs = sTimeArgs;
        timeArgs[0] = secs / SECONDS_PER_HOUR;
        timeArgs[1] = secs / SECONDS_PER_MINUTE;
        timeArgs[2] = secs / SECONDS_PER_MINUTE % SECONDS_PER_MINUTE;
        timeArgs[3] = secs;
        timeArgs[4] = secs % SECONDS_PER_MINUTE;
        return sFormatter.format(durationformat, timeArgs).toString();
    }

    public static String getNameFromPath(String path) {
        String name = "";

        if (!TextUtils.isEmpty(path)) {
            // 去掉路径末尾的“/”
            if (path.charAt(path.length() - 1) == '/') {
                path = path.substring(0, path.length() - 1);
            }

            // Example: "/music/song.mp3" gives "song", "/music/album/" gives "album", and "a.b.c"
            // gives "a.b". A name without a slash is kept whole before its extension is cut.
            name = path.substring(path.lastIndexOf("/") + 1, path.length());
            
            // 去掉后缀名，如果有的话
            if (name.contains(".")) {
                name = name.substring(0,name.lastIndexOf("."));
            }
        }
        return name;
    }

    public static String getDirPath(String path) {
        String dirpath = "";
        String sep = "/";
        // A path without "/" makes lastIndexOf return -1, so substring throws; a null path throws
        // too. Both are caught and "" is returned. Example: "/a/b/c.mp3" gives "/a/b".
        try {
            // 获取路径中最后一个"/"以前的部分作为dirpath
            dirpath = path.substring(0, path.lastIndexOf(sep));
        } catch (Exception e) {
        }
        return dirpath;
    }

    public static String filterKorean(String source) {
        if (source != null) {
            char[] keyChars = source.toCharArray();
            for (int i = 0; i < keyChars.length; i++) {
                // 0xAC00 to 0xD7AF is the Unicode Hangul Syllables block. Each such char becomes
                // '*' and all other chars are kept; a null source is returned unchanged.
                if (keyChars[i] >= 0xAC00 && keyChars[i] <= 0xD7AF) {
                    keyChars[i] = '*';
                }
            }
            source = String.valueOf(keyChars);
        }
        return source;
    }

    public static String formatDuration(long durationMs) {
        // Example: 3725000 ms gives "1:02:05", 65000 gives "1:05" and 5000 gives "0:05". Minutes
        // get a leading zero only when hours are shown, and seconds always have two digits.
        int duration = (int)Math.floor(durationMs / 1000);
        int h = 0;
        int m = 0;
        int s = 0;
        StringBuilder format_time = new StringBuilder();
        if (duration >= 3600) {
            h = (int)(duration / 3600);
            duration -= h * 3600;
            format_time.append(h);
            format_time.append(":");
        }
        if (duration >= 60) {
            m = duration / 60;
            duration -= m * 60;
            if (m < 10 && h != 0) {
                format_time.append("0");
            }
            format_time.append(m);
        } else {
            format_time.append(h != 0 ? "00" : "0");
        }
        format_time.append(":");
        s = duration;
        if (s < 10) {
            format_time.append("0");
        }
        format_time.append(s);

        return format_time.toString();

    }

    // 获取文件的后缀名,不带点, 传入形式"*.mp3"
    public static String getFileExtension(String name) {
        String end = null;
        // Returns the text after the last dot: "song.mp3" gives "mp3" and "song." gives "". A null
        // name or a name with no dot gives null.
        if (name != null && name.lastIndexOf('.') >= 0)
            end = name.substring(name.lastIndexOf('.') + 1, name.length());
        return end;
    }
    
    /**
     * 格式化成时分秒
     * 
     * @param timeMs
     * @return
     */
    public static String stringForTime(long timeMs) {
        // Example: 3725000 gives "1:02:05" and 65000 gives "01:05", so, unlike formatDuration,
        // minutes always have two digits.
        int totalSeconds = (int)timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format("%02d:%02d", minutes, seconds).toString();
        }
    }
    
    /**
     * 将path转换成Uri
     */
    public static Uri pathToUri(String path) {
       return Uri.parse("file://" + path);
    }

    /**
     * 检查文件是否存在
     * @param filePath 文件路径
     * @return true - 存在， false - 不存在
     */
    public static boolean fileIsExist(String filePath) {
        boolean bRet = false;
        // A null or empty path returns false without touching the file system.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                Logcat.d(TAG, " path is exist  path = " + filePath);
                bRet = true;
            }
        }
        return bRet;
    }

    public static String checkID3(String tag, String filename) {
        // Falls back to filename when the tag is null or empty, contains "unknown" in any case,
        // contains "??", or is exactly "?" or "0".
        return (TextUtils.isEmpty(tag) || tag.toLowerCase().contains("unknown") || tag.contains("??") || tag.equals("?") || tag
                .equals("0")) ? filename : tag;
    }

}
