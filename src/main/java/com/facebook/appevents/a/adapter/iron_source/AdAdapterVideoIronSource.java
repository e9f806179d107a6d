/*
 * Drives one IronSource demand-only rewarded-video instance, keyed by adId, and maps SDK callbacks
 * to AdAdapter lifecycle calls. isAdRewardGot links the reward and close callbacks: the reward
 * event only sets it, and the close event then reports either a reward or a plain close. preload
 * clears the flag before each load, and opening or clicking pauses the game.
 */
package com.facebook.appevents.a.adapter.iron_source;

import com.chartboost.heliumsdk.impl.LogUtil;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class AdAdapterVideoIronSource extends AdAdapter implements ISDemandOnlyRewardedVideoListener {
    /**
     * Set by the reward callback and read at close, and cleared only in preload.
     */
    private boolean isAdRewardGot = false;

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        LogUtil.d("【AD】", "IronSource Video : " + adId + " : Clicked.");
        onSdkAdClicked();
        onPauseGameByAd();
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        LogUtil.d("【AD】", "IronSource Video : " + adId + " : Closed.");
        // 如果获得奖励，视为完成观看视频
        if (isAdRewardGot) {
            // For example, the sequence opened, rewarded, closed gives onSdkVideoAdRewardGot,
            // while opened then closed with no reward gives onSdkAdClosed.
            onSdkVideoAdRewardGot();
        } else {
            onSdkAdClosed();
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        LogUtil.d("【AD】", "IronSource Video : " + adId + " : Load Error: " + error.getErrorCode() + " | " + error.getErrorMessage());
        // The boolean passed on is true only for error code 1058, which differs from the 1158
        // tested by the interstitial adapter.
        onSdkAdLoadError(error.getErrorCode() == 1058, error.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        LogUtil.d("【AD】", "IronSource Video : " + adId + " : Loaded.");
        onSdkAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        LogUtil.d("【AD】", "IronSource Video : " + adId + " : Showing.");
        onPauseGameByAd();
        onSdkAdShowing();
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        LogUtil.d("【AD】", "IronSource Video : " + adId + " : Reward Got.");
        // 如果获得奖励，视为完成观看视频
        isAdRewardGot = true;
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        LogUtil.d("【AD】", "IronSource Video : " + adId + " : Show Error: " + error.getErrorCode() + " | " + error.getErrorMessage());
        // A failed show is reported as a plain close with no reward, whatever the flag holds.
        onSdkAdClosed();
    }

    @Override
    public void preload() {
        isAdRewardGot = false;
        onSdkAdStartLoading();
        LogUtil.d("【AD】", "IronSource Video : " + adId + " : Preloading.");
        IronSource.loadISDemandOnlyRewardedVideo(activity, adId);
    }

    @Override
    public void show() {
        // Unavailability is only logged here, and the show call below is made in either case.
        if (!IronSource.isISDemandOnlyRewardedVideoAvailable(adId)) {
            LogUtil.d("【AD】", "IronSource Video : " + adId + " : Show Error: 未加载成功.");
        }
        IronSource.showISDemandOnlyRewardedVideo(adId);
    }
}
