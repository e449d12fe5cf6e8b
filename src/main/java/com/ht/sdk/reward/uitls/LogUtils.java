/*
 * Static logging helper of the ad module over android.util.Log. One-argument methods use the fixed
 * tag HT-AD and two-argument ones use the caller's tag.
 */
package com.ht.sdk.reward.uitls;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "HT-AD";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
