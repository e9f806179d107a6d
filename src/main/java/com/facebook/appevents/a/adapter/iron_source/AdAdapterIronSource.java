/*
 * Initializes IronSource in demand-only mode for both interstitial and rewarded video, and
 * registers itself as the SDK listener for both. Each SDK callback carries an instance id, which
 * is looked up in mapAdapter, held by the base platform adapter, to find the per-instance adapter
 * that implements the matching listener interface. The call is then forwarded to that adapter with
 * the same arguments. When no such adapter is found, a fallback listener that only logs absorbs
 * the event. Activity pause and resume are passed on to IronSource after the base class handles
 * them.
 */
package com.facebook.appevents.a.adapter.iron_source;

import android.app.Activity;

import com.chartboost.heliumsdk.impl.LogUtil;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * IronSource广告
 */
public class AdAdapterIronSource extends AdPlatformAdapter implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {
    /**
     * Returns the adapter stored under instanceId when it implements the interstitial listener, or
     * else a new fallback whose every method only logs. A missing key, a null entry or an adapter
     * that is not an interstitial listener all lead to the fallback, so callers can invoke the
     * result without a null check.
     */
    private ISDemandOnlyInterstitialListener findInterstitialListener(String instanceId) {
        ISDemandOnlyInterstitialListener listener = null;
        if (mapAdapter.containsKey(instanceId)) {
            AdAdapter adAdapter = mapAdapter.get(instanceId);
            if (adAdapter instanceof ISDemandOnlyInterstitialListener) {
                listener = (ISDemandOnlyInterstitialListener) adAdapter;
            }
        }
        if (listener == null) {
            // The fallback holds no state and is built anew on each miss.
            listener = new ISDemandOnlyInterstitialListener() {
                @Override
                public void onInterstitialAdClicked(String s) {
                    LogUtil.d("IronSource", "error , 插屏广告未设置代理");
                }

                @Override
                public void onInterstitialAdClosed(String s) {
                    LogUtil.d("IronSource", "error , 插屏广告未设置代理");
                }

                @Override
                public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
                    LogUtil.d("IronSource", "error , 插屏广告未设置代理");
                }

                @Override
                public void onInterstitialAdOpened(String s) {
                    LogUtil.d("IronSource", "error , 插屏广告未设置代理");
                }

                @Override
                public void onInterstitialAdReady(String s) {
                    LogUtil.d("IronSource", "error , 插屏广告未设置代理");
                }

                @Override
                public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
                    LogUtil.d("IronSource", "error , 插屏广告未设置代理");
                }
            };
        }
        return listener;
    }

    /**
     * Same lookup as findInterstitialListener but for the rewarded-video interface, so an
     * interstitial adapter found under the id also falls through to the logging fallback.
     */
    private ISDemandOnlyRewardedVideoListener findRewardVideoListener(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = null;
        if (mapAdapter.containsKey(instanceId)) {
            AdAdapter adAdapter = mapAdapter.get(instanceId);
            if (adAdapter instanceof ISDemandOnlyRewardedVideoListener) {
                listener = (ISDemandOnlyRewardedVideoListener) adAdapter;
            }
        }
        if (listener == null) {
            listener = new ISDemandOnlyRewardedVideoListener() {
                @Override
                public void onRewardedVideoAdClicked(String s) {
                    LogUtil.d("IronSource", "error , 视频广告未设置代理");
                }

                @Override
                public void onRewardedVideoAdClosed(String s) {
                    LogUtil.d("IronSource", "error , 视频广告未设置代理");
                }

                @Override
                public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
                    LogUtil.d("IronSource", "error , 视频广告未设置代理");
                }

                @Override
                public void onRewardedVideoAdLoadSuccess(String s) {
                    LogUtil.d("IronSource", "error , 视频广告未设置代理");
                }

                @Override
                public void onRewardedVideoAdOpened(String s) {
                    LogUtil.d("IronSource", "error , 视频广告未设置代理");
                }

                @Override
                public void onRewardedVideoAdRewarded(String s) {
                    LogUtil.d("IronSource", "error , 视频广告未设置代理");
                }

                @Override
                public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
                    LogUtil.d("IronSource", "error , 视频广告未设置代理");
                }
            };
        }
        return listener;
    }

    @Override
    public void init(Activity activity, int channelAdBiddingTypeId, String channelAdBiddingAppId) {
        super.init(activity, channelAdBiddingTypeId, channelAdBiddingAppId);
        // Demand-only init is called once per ad unit, interstitial here and rewarded video next,
        // with the same app id and the application context rather than the activity.
        IronSource.initISDemandOnly(activity.getApplicationContext(), channelAdBiddingAppId, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.initISDemandOnly(activity.getApplicationContext(), channelAdBiddingAppId, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setMediationType("SampleGamesCo");
        // Registers this object as the demand-only interstitial listener and, on the next line, as
        // the rewarded-video listener, so each SDK callback for any instance comes here first and
        // is routed by instance id.
        IronSource.setISDemandOnlyInterstitialListener(this);
        IronSource.setISDemandOnlyRewardedVideoListener(this);
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        // Each interstitial callback follows this pattern. The listener for the instance id is
        // resolved anew on every event and then called with the same arguments, so an adapter put
        // into mapAdapter after init still receives later events.
        findInterstitialListener(instanceId).onInterstitialAdClicked(instanceId);
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        findInterstitialListener(instanceId).onInterstitialAdClosed(instanceId);
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        findInterstitialListener(instanceId).onInterstitialAdLoadFailed(instanceId, ironSourceError);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        findInterstitialListener(instanceId).onInterstitialAdOpened(instanceId);
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        findInterstitialListener(instanceId).onInterstitialAdReady(instanceId);
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        findInterstitialListener(instanceId).onInterstitialAdShowFailed(instanceId, ironSourceError);
    }

    @Override
    public void onPause() {
        // super.onPause runs before the SDK is told the activity paused, and onResume keeps the
        // same order.
        super.onPause();
        IronSource.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(activity);
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        // The rewarded-video callbacks mirror the interstitial ones, and each resolves its target
        // per event through findRewardVideoListener.
        findRewardVideoListener(instanceId).onRewardedVideoAdClicked(instanceId);
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        findRewardVideoListener(instanceId).onRewardedVideoAdClosed(instanceId);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        findRewardVideoListener(instanceId).onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        findRewardVideoListener(instanceId).onRewardedVideoAdLoadSuccess(instanceId);
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        findRewardVideoListener(instanceId).onRewardedVideoAdOpened(instanceId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        // The reward event is forwarded like any other. For an AdAdapterVideoIronSource target it
        // only sets a flag that is acted on at close.
        findRewardVideoListener(instanceId).onRewardedVideoAdRewarded(instanceId);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        findRewardVideoListener(instanceId).onRewardedVideoAdShowFailed(instanceId, ironSourceError);
    }
}
