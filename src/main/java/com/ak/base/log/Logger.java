/*
 * Static wrappers that log messages at debug level and throwables at warning level under one fixed
 * tag.
 */
package com.ak.base.log;

import android.util.Log;

public final class Logger {

    private static final String TAG = "ak";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }
}
