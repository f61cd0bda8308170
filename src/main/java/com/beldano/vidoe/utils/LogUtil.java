/*
 * Wraps android.util.Log with a default tag, where the level methods print only while the shared
 * isDebug flag is true and log always prints at error level. Null content becomes the text "null",
 * and a null or empty tag falls back to the default tag, so callers may pass either.
 */
package com.beldano.vidoe.utils;

import android.util.Log;

/**
 * Log tool
 */

public class LogUtil {

    /**
     * This mutable static switch is read on every level call, and its default of false keeps v, d,
     * i, w and e silent until it is set.
     */
    public static boolean isDebug = false;// whether print log

    private static final String TAG = "jimi";

    /**
     * Logs at error level, regardless of isDebug.
     */
    public static void log(String str) {
        Log.e(TAG, str == null ? "null" : str);
    }

    public static void v(String tag, String content) {
        if (isDebug) {
            tag = isStrEmpty(tag) ? TAG : tag;
            Log.v(tag, content == null ? "null" : content);
        }
    }

    public static void v(String content) {
        // The single-argument variants turn null into "null" and then delegate to the two-argument
        // form with the default tag, so they obey isDebug as well.
        v(TAG, content == null ? "null" : content);
    }

    public static void d(String tag, String content) {
        if (isDebug) {
            tag = isStrEmpty(tag) ? TAG : tag;
            Log.d(tag, content == null ? "null" : content);
        }
    }

    public static void d(String content) {
        d(TAG, content == null ? "null" : content);
    }

    public static void i(String tag, String content) {
        if (isDebug) {
            tag = isStrEmpty(tag) ? TAG : tag;
            Log.i(tag, content == null ? "null" : content);
        }
    }

    public static void i(String content) {
        i(TAG, content == null ? "null" : content);
    }

    public static void w(String tag, String content) {
        if (isDebug) {
            tag = isStrEmpty(tag) ? TAG : tag;
            Log.w(tag, content == null ? "null" : content);
        }
    }

    public static void w(String content) {
        w(TAG, content == null ? "null" : content);
    }

    public static void e(String tag, String content) {
        if (isDebug) {
            tag = isStrEmpty(tag) ? TAG : tag;
            Log.e(tag, content == null ? "null" : content);
        }
    }

    public static void e(String content) {
        e(TAG, content == null ? "null" : content);
    }


    private static boolean isStrEmpty(String str) {
        return str == null || str.equals("");
    }
}
