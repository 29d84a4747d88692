/*
 * Thin wrappers over android.util.Log, one per level, that pass the tag and message through only
 * while LOG_ENABLE is on.
 */
package com.velvefen.jpush;

import android.util.Log;

@SuppressWarnings({"unused"})
public class Logger {

    // This is a compile-time constant, so setting it to false silences every method here.
    private final static boolean LOG_ENABLE = true;

    public static void i(String tag, String msg) {
        if (LOG_ENABLE)
            Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE)
            Log.d(tag, msg);
    }


    public static void w(String tag, String msg) {
        if (LOG_ENABLE)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE)
            Log.e(tag, msg);
    }
}
