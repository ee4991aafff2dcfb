/*
 * Writes messages to the Android log at error level under one tag, gated by a constant switch.
 */
package com.pritatec.sdk;

import android.util.Log;

/**
 * Log日志输出控制类
 */
public class Logger {
    private static final String TAG = "ad_log";
    private static final boolean DEBUG = true;

    public static void log(String msg) {
        if (!DEBUG) {
            return;
        }
        Log.e(TAG, msg);
    }
}
