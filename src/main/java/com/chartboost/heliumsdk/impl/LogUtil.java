/*
 * Sends debug messages to the Android log for the billing callbacks.
 */
package com.chartboost.heliumsdk.impl;

import android.util.Log;

/**
 * Log helper.
 */
public final class LogUtil {
    private LogUtil() {}

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
