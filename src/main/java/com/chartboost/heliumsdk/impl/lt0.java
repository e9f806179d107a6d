package com.chartboost.heliumsdk.impl;

import android.util.Log;

/**
 * Log helper.
 */
public final class lt0 {
    private lt0() {}

    public static void l(String tag, String message) {
        Log.d(tag, message);
    }
}
