/*
 * Drives one IronSource demand-only interstitial instance, keyed by adId, and turns each SDK
 * callback into the matching AdAdapter lifecycle call. preload reports loading and asks the SDK
 * for the instance, and the SDK later answers with ready or load-failed. show plays the instance
 * only if the SDK reports it ready. Opening or clicking pauses the game, and a close, a show
 * failure or a not-ready show all end in onSdkAdClosed.
 */
package com.facebook.appevents.a.adapter.iron_source;

import com.chartboost.heliumsdk.impl.LogUtil;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class AdAdapterInterstitialIronSource extends AdAdapter implements ISDemandOnlyInterstitialListener {
    @Override
    public void onInterstitialAdClicked(String instanceId) {
        LogUtil.d("【AD】", "IronSource Interstitial : " + adId + " : Clicked.");
        onSdkAdClicked();
        onPauseGameByAd();
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        LogUtil.d("【AD】", "IronSource Interstitial : " + adId + " : Closed.");
        onSdkAdClosed();
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        LogUtil.d("【AD】", "IronSource Interstitial : " + adId + " : Load Error: " + error.getErrorCode() + " | " + error.getErrorMessage());
        // The first argument is true only when the SDK error code equals 1158, and the error
        // message is passed on unchanged.
        onSdkAdLoadError(error.getErrorCode() == 1158, error.getErrorMessage());
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        onPauseGameByAd();
        onSdkAdShowing();
        LogUtil.d("【AD】", "IronSource Interstitial : " + adId + " : Showing.");
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        LogUtil.d("【AD】", "IronSource Interstitial : " + adId + " : Loaded.");
        onSdkAdLoaded();
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        LogUtil.d("【AD】", "IronSource Interstitial : " + adId + " : Show Error: " + error.getErrorCode() + " | " + error.getErrorMessage());
        // A failed show is reported as a close, so the caller reaches the same end state as after
        // a normal dismissal.
        onSdkAdClosed();
    }

    @Override
    public void preload() {
        // The base adapter is told loading has started before the request goes out to the SDK.
        onSdkAdStartLoading();
        LogUtil.d("【AD】", "IronSource Interstitial : " + adId + " : Preloading.");
        IronSource.loadISDemandOnlyInterstitial(activity, adId);
    }

    @Override
    public void show() {
        // When the instance is not ready, a closed event is reported right away and nothing is shown.
        if (!IronSource.isISDemandOnlyInterstitialReady(adId)) {
            LogUtil.d("【AD】", "IronSource Interstitial : " + adId + " : Show Error: 未加载成功.");
            onSdkAdClosed();
            return;
        }
        IronSource.showISDemandOnlyInterstitial(adId);
    }
}
