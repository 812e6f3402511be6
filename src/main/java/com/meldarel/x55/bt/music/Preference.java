/*
 * Wraps one named SharedPreferences file with typed getters and a single set method, and locks on
 * the wrapper instance around every read and write.
 */
package com.meldarel.x55.bt.music;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项
 *
 */
public class Preference {
    private SharedPreferences mPreferences;

    /**
     * Defaults to MODE_PRIVATE, so the file is readable only by this app.
     */
    public Preference(Context context, String name) {
        this(context, name, Context.MODE_PRIVATE);
    }

    public Preference(Context context, String name, int mode) {
        mPreferences = context.getSharedPreferences(name, mode);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        synchronized (this) {
            return mPreferences.getBoolean(key, defaultValue);
        }
    }

    public int getInt(String key, int defaultValue) {
        synchronized (this) {
            return mPreferences.getInt(key, defaultValue);
        }
    }

    public String getString(String key, String defaultValue) {
        synchronized (this) {
            return mPreferences.getString(key, defaultValue);
        }
    }

    /**
     * Picks the put call by runtime type: String, Boolean and Integer are stored, while any other
     * type or null adds nothing, yet commit still runs and its result is returned. commit writes
     * synchronously, so the caller blocks until the file is saved.
     */
    public boolean set(String key, Object value) {
        synchronized (this) {
            SharedPreferences.Editor editor = mPreferences.edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            }
            return editor.commit();
        }
    }
}
