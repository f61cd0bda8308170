package com.lanreto.frame.common.utils;

import android.util.Log;

/**
 * 日志工具，T.Ext.setDebug 控制是否输出
 */
public class LogUtil {
    public static boolean isDebug = false;
    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
