/*
 * Builds ad platform adapters and their ads from the JSON text in RedData.mAdData, keeps the
 * platforms in a shared list, and passes the activity's pause and resume to each of them. initAd
 * reads the platform entries first, so each ad can be attached to the platform its type names.
 * checkAdUpdate rereads the stored text and rebuilds only when it changed. Both read
 * CyveBex.mActivity, so CyveBex.init must have run first.
 */
package com.belvalix.admobsdk;

import com.cyvebex.all.CyveBex;
import com.cyvebex.all.RedData;
import com.cyvebex.all.Tool;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.adapter.chartboost.bidding.AdAdapterChartboost;
import com.facebook.appevents.a.adapter.iron_source.AdAdapterInterstitialIronSource;
import com.facebook.appevents.a.adapter.iron_source.AdAdapterIronSource;
import com.facebook.appevents.a.adapter.iron_source.AdAdapterVideoIronSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the ad platforms and their ads from the ad data (RedData.mAdData), and passes the
 * activity's pause and resume on to them.
 */
public class BananaCommonCenter {
    /**
     * A copy-on-write list, so onPause and onResume can iterate over a snapshot while initAd
     * clears and refills it on another thread.
     */
    public static final List<AdPlatformAdapter> platforms = new CopyOnWriteArrayList<>();

    /** The ad data the current platforms were built from. */
    private static String adDataInUse;

    /**
     * Ad data: {"platforms":[{"type":1,"appId":"…","appSignature":""}],
     * "ads":[{"type":1,"format":"video","id":"…"}]}; platform type 1 is IronSource, 2 Chartboost,
     * an ad's type names its platform and its format is "interstitial" or "video".
     */
    public static synchronized void initAd() {
        // Recorded before parsing, so text that fails to parse still counts as in use, and
        // checkAdUpdate does not retry it until the stored text changes.
        adDataInUse = RedData.mAdData;
        platforms.clear();
        try {
            JSONObject adData = new JSONObject(adDataInUse);
            Map<Integer, AdPlatformAdapter> byType = new HashMap<>();
            JSONArray platformList = adData.getJSONArray("platforms");
            for (int i = 0; i < platformList.length(); i++) {
                JSONObject item = platformList.getJSONObject(i);
                int type = item.getInt("type");
                // An unknown platform type gives null and is skipped, so ads of that type find no
                // platform below and are dropped.
                AdPlatformAdapter platform = type == 1 ? new AdAdapterIronSource()
                        : type == 2 ? new AdAdapterChartboost() : null;
                if (platform != null) {
                    platform.init(CyveBex.mActivity, type, item.optString("appId"), item.optString("appSignature"));
                    // Keyed by type: a second entry of the same type replaces the first in the
                    // map, yet both stay in platforms.
                    byType.put(type, platform);
                    platforms.add(platform);
                }
            }
            JSONArray ads = adData.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject item = ads.getJSONObject(i);
                // getInt throws when type is missing or not a number, which abandons the remaining
                // ads, though the platforms already built stay in the list.
                AdPlatformAdapter platform = byType.get(item.getInt("type"));
                String format = item.optString("format");
                // The ad class depends only on format, whichever platform the type names; any
                // other format gives null and the ad is skipped.
                AdAdapter ad = format.equals("interstitial") ? new AdAdapterInterstitialIronSource()
                        : format.equals("video") ? new AdAdapterVideoIronSource() : null;
                if (platform != null && ad != null) {
                    ad.activity = CyveBex.mActivity;
                    ad.adId = item.getString("id");
                    // Registered by id, so a later entry with the same id replaces the earlier one
                    // in the map, after that one has already started preloading.
                    platform.mapAdapter.put(ad.adId, ad);
                    ad.preload();
                }
            }
        } catch (JSONException e) {
            Tool.log_i("BananaCommonCenter", "ad data not usable: " + e.getMessage());
        }
    }

    /** Rebuilds the ads when the stored ad data differs from the data in use. */
    public static void checkAdUpdate() {
        RedData.readAdData();
        // adDataInUse is null until initAd first runs, so the first check always rebuilds; the
        // stored text is "" rather than null when unset.
        if (!RedData.mAdData.equals(adDataInUse)) {
            initAd();
        }
    }

    public static void onPause() {
        for (AdPlatformAdapter platform : platforms) {
            platform.onPause();
        }
    }

    public static void onResume() {
        for (AdPlatformAdapter platform : platforms) {
            platform.onResume();
        }
    }
}
