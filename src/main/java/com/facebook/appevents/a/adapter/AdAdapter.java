/*
 * Base class for one ad: subclasses load and show it, and each callback here reports an ad event
 * to the script-side AdAdapter object, tagged with the quoted adId. Whoever creates the ad sets
 * activity and adId before preload, as BananaCommonCenter does.
 */
package com.facebook.appevents.a.adapter;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * One ad. Each event goes to the game's AdAdapter with the ad id; once an ad has closed, the next
 * one is preloaded.
 */
public abstract class AdAdapter {
    public Activity activity;
    public String adId;

    public abstract void preload();

    public abstract void show();

    public void onSdkAdStartLoading() {
        toGame("onSdkAdStartLoading", "");
    }

    public void onSdkAdLoaded() {
        toGame("onSdkAdLoaded", "");
    }

    public void onSdkAdLoadError(boolean noFill, String message) {
        // moreArgs starts with a comma because it follows the id; e.g. id x, no fill and message m
        // give AdAdapter.onSdkAdLoadError("x",true,"m").
        toGame("onSdkAdLoadError", "," + noFill + "," + JSONObject.quote(message));
    }

    public void onSdkAdShowing() {
        toGame("onSdkAdShowing", "");
    }

    public void onSdkAdClicked() {
        toGame("onSdkAdClicked", "");
    }

    public void onSdkAdClosed() {
        toGame("onSdkAdClosed", "");
        preload();
    }

    public void onSdkVideoAdRewardGot() {
        toGame("onSdkVideoAdRewardGot", "");
        // A reward also starts loading the next ad, not only a close.
        preload();
    }

    public void onPauseGameByAd() {
        toGame("onPauseGameByAd", "");
    }

    private void toGame(String event, String moreArgs) {
        Cocos2dxJavascriptJavaBridge.evalString("AdAdapter." + event + "(" + JSONObject.quote(adId) + moreArgs + ")");
    }
}
