package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/** Stand-in for Umeng's online configuration listener: data is null when nothing could be read. */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
