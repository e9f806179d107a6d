/*
 * Wraps the Umeng online configuration. init keeps the application context and sets the flag that
 * RedData's starter polls, updateOnlineConfig asks for fresh parameters, and the listener is told
 * when they arrive.
 */
package com.belvalix.redumsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

/**
 * Umeng: its online configuration.
 */
public class UM {
    private static Context context;

    /**
     * Volatile because RedData's starter polls it from a pool thread.
     */
    private static volatile boolean isInitFinished = false;

    public static void init(Context context) {
        UM.context = context.getApplicationContext();
        isInitFinished = true;
    }

    public static boolean getIsInitFinished() {
        return isInitFinished;
    }

    /** Fetches the online parameters; they can be read with MobclickAgent.getConfigParams. */
    public static void updateOnlineConfig() {
        // Needs init first, because context is null before it.
        MobclickAgent.updateOnlineConfig(context);
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
        MobclickAgent.setOnlineConfigureListener(listener);
    }
}
