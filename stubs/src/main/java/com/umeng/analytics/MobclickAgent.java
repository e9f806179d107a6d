package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * Stand-in for Umeng's analytics SDK (its servers are not reachable here). The online parameters,
 * one JSON object, come from the file named by the system property umeng.config (default
 * stubs/umeng-config.json), read on a thread of its own, cached in SharedPreferences and handed to
 * the listener (null when the file can't be read). Events are only logged.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static volatile UmengOnlineConfigureListener listener;

    public static void updateOnlineConfig(Context context) {
        new Thread(() -> {
            JSONObject data = null;
            try {
                String path = System.getProperty("umeng.config", "stubs/umeng-config.json");
                data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
                SharedPreferences.Editor cache = cache(context).edit().clear();
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    cache.putString(key, data.optString(key));
                }
                cache.commit();
            } catch (IOException | JSONException e) {
                Log.w(TAG, "online config not read: " + e);
            }
            UmengOnlineConfigureListener current = listener;
            if (current != null) {
                current.onDataReceived(data);
            }
        }).start();
    }

    public static String getConfigParams(Context context, String key) {
        return cache(context).getString(key, "");
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener onlineConfigureListener) {
        listener = onlineConfigureListener;
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }
}
