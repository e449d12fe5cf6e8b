/*
 * Stores single values in a named SharedPreferences file (for example "htsdk.xml"), choosing the
 * typed method from the value's class: String, Boolean or Long, the types its callers store. get
 * works the same way from the default value, so the result has the default's type and the caller
 * can cast it: get(ctx, file, key, false) returns a Boolean, get(ctx, file, key, 0L) a Long. A
 * missing key, or one stored with another type, gives back the default. Writes use apply, so they
 * reach the disk in the background.
 */
package com.ht.sdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private SPUtils() {
    }

    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putLong(key, (Long) value);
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
            }
            return sp.getLong(key, (Long) defaultValue);
        } catch (ClassCastException e) {
            // The key holds a value of another type than the default's.
            return defaultValue;
        }
    }
}
