/*
 * Thin wrapper over android.util.Log that drops every message while the static DEBUG flag is
 * false. DEBUG starts true, and isDebug changes it for the whole process. One-argument methods use
 * the fixed tag and two-argument ones use the caller's tag. The Exception overloads append ":" and
 * the exception to the message instead of passing a Throwable, so only the exception's toString is
 * logged, with no stack trace.
 */
package com.ht.sdk.util;

import android.util.Log;

public class Logs {


    /**
     * Read by every method on each call, so changing it takes effect at once for all later
     * messages.
     */
    private static boolean DEBUG = true;
    private static final String TAG="HT-2020";
    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String TAG, String msg, Exception e) {
        if (DEBUG) {
            // The exception is joined into the text: an IOException with message "x" gives
            // "msg:java.io.IOException: x".
            Log.d(TAG, msg + ":" + e);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String TAG, String msg, Exception e) {
        if (DEBUG) {
            Log.e(TAG, msg + ":" + e);
        }
    }

    // 始终使用默认TAG输出，忽略传入的tag
    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            // Passes the Throwable itself, so Log prints the full stack trace as well.
            Log.e(TAG, msg,tr);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String TAG, String msg, Exception e) {
        if (DEBUG) {
            Log.i(TAG, msg + ":" + e);
        }
    }

    public static void isDebug(boolean isDebug) {
        // Messages logged before this is called with false have already been written.
        DEBUG = isDebug;
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String TAG, String msg, Exception e) {
        if (DEBUG) {
            Log.v(TAG, msg + ":" + e);
        }
    }
    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String TAG, String msg, Exception e) {
        if (DEBUG) {
            Log.w(TAG, msg + ":" + e);
        }
    }



}
