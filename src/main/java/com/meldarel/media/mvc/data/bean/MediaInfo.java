package com.meldarel.media.mvc.data.bean;

import android.text.TextUtils;

import com.meldarel.media.mvc.utils.CharacterParser;
import com.meldarel.media.mvc.utils.StringUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public abstract class MediaInfo
{
    /**
     * Result of a returnCompare step; compareStr keeps its own local result per call.
     */
    private static int lastCompare=0;

    public MediaInfo()
    {
        data = null;
    }

    /**
     * Orders by initial character only, with empty or null strings last. Example: "apple" and
     * "Banana" reduce to "A" and "B", both English, so the collator decides.
     */
    public static int compareStr(String s, String s1, Collator collator)
    {
        int i = 0;
        if(TextUtils.isEmpty(s) && TextUtils.isEmpty(s1))
            return i;
        if(!TextUtils.isEmpty(s) && TextUtils.isEmpty(s1))
            return -1;
        if(TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1))
            return 1;
        // Both strings are non-empty here, so taking the first character cannot throw.
        String s2 = s.substring(0, 1);
        String s3 = s1.substring(0, 1);
        int lastCompare = returnCompare(s2, s3);
        if(lastCompare != 2)
            return lastCompare;
        String s4 = CharacterParser.getInstance().convert(s2);
        String s5 = CharacterParser.getInstance().convert(s3);
        lastCompare = returnCompare(s4, s5);
        if(lastCompare != 2)
            return lastCompare;
        s2 = s4.substring(0, 1);
        s3 = s5.substring(0, 1);
        lastCompare = returnCompare(s2, s3);
        if(lastCompare != 2)
            return lastCompare;
        // Upper-cased so letter case does not change the order.
        s2 = s2.toUpperCase();
        s3 = s3.toUpperCase();
        boolean flag = CharacterParser.getInstance().isEnglishStr(s2);
        boolean flag1 = CharacterParser.getInstance().isEnglishStr(s3);
        if(flag && flag1)
            return collator.compare(s2, s3);
        // English initials sort before non-English ones
        if(flag && !flag1)
            return -1;
        if(!flag && flag1)
            return 1;
        return collator.compare(s2, s3);
    }

    // Returns 2 when both strings are non-null and still need comparing
    public static int returnCompare(String s, String s1)
    {
        int i=0;
        // Both null gives 0; a single null side sorts after the non-null one.
        if(s != null || s1 != null)
        {
            if(s != null && s1 == null)
            {
                i=-1;
            } else
            if(s == null && s1 != null)
            {
                i=1;
            } else
            {
                i=2;
            }
        }
        return i;
    }

    public String getDescriptor()
    {
        return "";
    }

    public String getTitle()
    {
        return "";
    }

    public long id;
    public String data;
    public String title;

    /**
     * Null items sort last. A null title on only one side is treated as empty by compareStr, so
     * that item sorts last.
     */
    public static class MediaInfoComparator implements Comparator
    {

        public MediaInfoComparator()
        {
            // The collator uses the Chinese locale for every comparison.
            collator = Collator.getInstance(Locale.CHINA);
        }

        public int compare(MediaInfo mediainfo, MediaInfo mediainfo1)
        {
            if(mediainfo == null && mediainfo1 == null)
                return 0;
            if(mediainfo == null && mediainfo1 != null)
                return 1;
            if(mediainfo != null && mediainfo1 == null)
                return -1;
            if(mediainfo.title == null && mediainfo1.title == null)
            {
                // Without titles, fall back to the file names
                if(mediainfo.data == null && mediainfo1.data == null)
                    return 0;
                if(mediainfo.data != null && mediainfo1.data == null)
                    return -1;
                if(mediainfo.data == null && mediainfo1.data != null)
                    return 1;
                return MediaInfo.compareStr(StringUtils.getNameFromPath(mediainfo.data),
                        StringUtils.getNameFromPath(mediainfo1.data), collator);
            }
            return MediaInfo.compareStr(mediainfo.title, mediainfo1.title, collator);
        }

        public int compare(Object obj, Object obj1)
        {
            return compare((MediaInfo)obj, (MediaInfo)obj1);
        }

        Collator collator;
    }
}
