/*
 * Base class for one ad platform: init records the activity, type id and app id, and mapAdapter is
 * a concurrent map from ad id to adapter. onPause and onResume do nothing here.
 */
package com.facebook.appevents.a.adapter;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One ad platform (network). It holds the per-ad adapters by ad id.
 */
public class AdPlatformAdapter {
    public Activity activity;
    public int typeId;
    public String appId;
    public final Map<String, AdAdapter> mapAdapter = new ConcurrentHashMap<>();

    public void init(Activity activity, int typeId, String appId) {
        this.activity = activity;
        this.typeId = typeId;
        this.appId = appId;
    }

    /**
     * The signature is dropped, so this overload only runs the three-argument init.
     */
    public void init(Activity activity, int typeId, String appId, String appSignature) {
        init(activity, typeId, appId);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
