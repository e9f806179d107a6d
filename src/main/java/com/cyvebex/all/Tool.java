package com.cyvebex.all;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

/**
 * Logging and the device id.
 */
public class Tool {
    public static void log_v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void log_i(String tag, String message) {
        Log.i(tag, message);
    }

    /** The device's ANDROID_ID, "" when it has none. */
    public static String getIdThread(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
