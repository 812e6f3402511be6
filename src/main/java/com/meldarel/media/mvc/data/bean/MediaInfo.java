/*
 * Base type for media items, holding an id, a data path and a title, together with their sort
 * order. compareStr orders two strings by their first character only: it passes that character
 * through CharacterParser.convert and puts English initials ahead of all others.
 * MediaInfoComparator applies compareStr to titles, or to file names taken from data when both
 * titles are null.
 */
package com.meldarel.media.mvc.data.bean;

import android.text.TextUtils;

import com.meldarel.media.mvc.utils.CharacterParser;
import com.meldarel.media.mvc.utils.StringUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public abstract class MediaInfo
{
    public MediaInfo()
    {
        data = null;
    }

    public static int compareStr(String first, String second, Collator collator)
    {
        int i = 0;
        if(TextUtils.isEmpty(first) && TextUtils.isEmpty(second))
            return i;
        if(!TextUtils.isEmpty(first) && TextUtils.isEmpty(second))
            return -1;
        if(TextUtils.isEmpty(first) && !TextUtils.isEmpty(second))
            return 1;
        String firstInitial = first.substring(0, 1);
        String secondInitial = second.substring(0, 1);
        // substring never yields null, so this first check always passes on to conversion; the
        // later checks return early if CharacterParser.convert gives null for one or both.
        int lastCompare = returnCompare(firstInitial, secondInitial);
        if(lastCompare != 2)
            return lastCompare;
        String firstConverted = CharacterParser.getInstance().convert(firstInitial);
        String secondConverted = CharacterParser.getInstance().convert(secondInitial);
        lastCompare = returnCompare(firstConverted, secondConverted);
        if(lastCompare != 2)
            return lastCompare;
        firstInitial = firstConverted.substring(0, 1);
        secondInitial = secondConverted.substring(0, 1);
        lastCompare = returnCompare(firstInitial, secondInitial);
        if(lastCompare != 2)
            return lastCompare;
        // Upper-casing makes 'a' and 'A' the same initial for both the English test and the
        // collator.
        firstInitial = firstInitial.toUpperCase();
        secondInitial = secondInitial.toUpperCase();
        boolean firstEnglish = CharacterParser.getInstance().isEnglishStr(firstInitial);
        boolean secondEnglish = CharacterParser.getInstance().isEnglishStr(secondInitial);
        if(firstEnglish && secondEnglish)
            return collator.compare(firstInitial, secondInitial);
        // English initials sort before non-English ones
        if(firstEnglish && !secondEnglish)
            return -1;
        if(!firstEnglish && secondEnglish)
            return 1;
        return collator.compare(firstInitial, secondInitial);
    }

    // Returns 2 when both strings are non-null and still need comparing
    public static int returnCompare(String first, String second)
    {
        // Non-null sorts before null: 0 if both are null, -1 if only second is null, 1 if only
        // first is null.
        int i=0;
        if(first != null || second != null)
        {
            if(first != null && second == null)
            {
                i=-1;
            } else
            if(first == null && second != null)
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

    public static class MediaInfoComparator implements Comparator
    {

        public MediaInfoComparator()
        {
            collator = Collator.getInstance(Locale.CHINA);
        }

        public int compare(MediaInfo first, MediaInfo second)
        {
            // Null items sort last. When only one title is null, the pair still goes to
            // compareStr, which puts the untitled item last.
            if(first == null && second == null)
                return 0;
            if(first == null && second != null)
                return 1;
            if(first != null && second == null)
                return -1;
            if(first.title == null && second.title == null)
            {
                // Without titles, fall back to the file names
                if(first.data == null && second.data == null)
                    return 0;
                if(first.data != null && second.data == null)
                    return -1;
                if(first.data == null && second.data != null)
                    return 1;
                return MediaInfo.compareStr(StringUtils.getNameFromPath(first.data),
                        StringUtils.getNameFromPath(second.data), collator);
            }
            return MediaInfo.compareStr(first.title, second.title, collator);
        }

        public int compare(Object first, Object second)
        {
            // Raw Comparator entry point; an argument that is not a MediaInfo fails the cast with
            // ClassCastException.
            return compare((MediaInfo)first, (MediaInfo)second);
        }

        Collator collator;
    }
}
