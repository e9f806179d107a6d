/*
 * Static sets record which ad units are initialized and which instance ids are loaded; each load
 * adds an id and each show removes it, so one load allows one show. Every listener callback runs
 * synchronously on the calling thread, unlike the real SDK, which fetches ads over the network and
 * reports later.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IronSource ad SDK (no ad network here): demand-only mode with no real ads. A
 * load after its unit's init reports ready, one before fails (508); showing a ready ad reports
 * opened, (rewarded,) closed; showing one that is not ready fails (509). Calls are logged.
 */
public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static final String TAG = "IronSource";
    private static final Set<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<String> readyInterstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> readyVideos = ConcurrentHashMap.newKeySet();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    public static synchronized void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT adUnit : adUnits) {
            Log.i(TAG, "initISDemandOnly " + appKey + " " + adUnit);
            initialized.add(adUnit);
        }
    }

    public static void setMediationType(String mediationType) {
        Log.i(TAG, "setMediationType " + mediationType);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        if (isInitialized(AD_UNIT.INTERSTITIAL)) {
            readyInterstitials.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        } else {
            interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(508, "Init not finished"));
        }
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (readyInterstitials.remove(instanceId)) {
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        } else {
            interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
        }
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        if (isInitialized(AD_UNIT.REWARDED_VIDEO)) {
            readyVideos.add(instanceId);
            rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        } else {
            rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(508, "Init not finished"));
        }
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (readyVideos.remove(instanceId)) {
            rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
            rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        } else {
            rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
        }
    }

    private static synchronized boolean isInitialized(AD_UNIT adUnit) {
        return initialized.contains(adUnit);
    }
}
