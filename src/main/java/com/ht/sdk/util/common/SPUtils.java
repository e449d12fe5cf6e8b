/*
 * Stores single values in a named SharedPreferences file (for example "htsdk.xml"), choosing the
 * typed method from the value's class: String, Boolean, Integer, Long and Float are stored as
 * such, anything else as its toString, and null removes the key. get works the same way from the
 * default value, so the result has the default's type and the caller can cast it:
 * get(ctx, file, key, false) returns a Boolean, get(ctx, file, key, 0L) a Long. A missing key, or
 * one stored with another type, gives back the default. Writes use apply, so they reach the disk
 * in the background.
 */
package com.ht.sdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private SPUtils() {
    }

    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        try {
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue == null) {
                // No type to go by: whatever is stored, or null.
                return sp.getAll().get(key);
            }
            // Other types were stored as their text by put, so the text comes back.
            return sp.getString(key, defaultValue.toString());
        } catch (ClassCastException e) {
            // The key holds a value of another type than the default's.
            return defaultValue;
        }
    }
}
