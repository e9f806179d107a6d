package com.chartboost.heliumsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Chartboost Helium SDK (no ad network here): start checks its credentials and
 * reports at once, with an Error when the app id or signature is empty.
 */
public class HeliumSdk {
    public interface HeliumSdkListener {
        void didInitialize(Error error);
    }

    public static void start(Context context, String appId, String appSignature,
                             HeliumInitializationOptions options, HeliumSdkListener listener) {
        Error error = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)
                ? new Error("Helium app id and signature must be set") : null;
        Log.i("HeliumSdk", "start " + appId + ": " + (error == null ? "initialized" : error.getMessage()));
        listener.didInitialize(error);
    }
}
