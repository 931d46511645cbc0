package com.base.lib.log;

import android.util.Log;

/**
 * Log of the task library.
 */
public final class LogUtil {
    public static void log(String msg) {
        Log.w("BackgroundTask", String.valueOf(msg));
    }
}
