package com.library.common.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Writes at debug level. The e method writes the same tag at error level.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
