package com.meldarel.media.mvc.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.meldarel.media.mvc.data.bean.MediaInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Turns Chinese characters into pinyin (Latin letters without tones) for sorting and for the
 * letter index of the track list.
 */
public class CharacterParser {
    private static CharacterParser sInstance;

    private Transliterator mTransliterator;
    // index letter ("A".."Z", "#") -> position of the first track under it
    private HashMap mLetterPositions = new HashMap();

    private CharacterParser() {
    }

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * The pinyin of the Han characters in text, other characters as they are. Null gives null.
     */
    public synchronized String convert(String text) {
        if (text == null) {
            return null;
        }
        if (mTransliterator == null) {
            mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return mTransliterator.transliterate(text).replace(" ", "");
    }

    /**
     * True when text is only ASCII letters.
     */
    public boolean isEnglishStr(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[a-zA-Z]+");
    }

    /**
     * Records for each index letter the position of the first track whose title (or file name)
     * starts with it; titles that start with no letter go under "#".
     */
    public synchronized void parseSingerList(List list) {
        mLetterPositions.clear();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            MediaInfo info = (MediaInfo) list.get(i);
            if (info == null) {
                continue;
            }
            String title = TextUtils.isEmpty(info.title) ? StringUtils.getNameFromPath(info.data) : info.title;
            String letter = "#";
            if (!TextUtils.isEmpty(title)) {
                String first = convert(title.substring(0, 1));
                if (!TextUtils.isEmpty(first) && isEnglishStr(first.substring(0, 1))) {
                    letter = first.substring(0, 1).toUpperCase();
                }
            }
            if (!mLetterPositions.containsKey(letter)) {
                mLetterPositions.put(letter, i);
            }
        }
    }

    /**
     * The position recorded for the letter by parseSingerList, or -1.
     */
    public synchronized int getMapPosition(String letter) {
        Integer position = (Integer) mLetterPositions.get(letter);
        return position == null ? -1 : position;
    }
}
