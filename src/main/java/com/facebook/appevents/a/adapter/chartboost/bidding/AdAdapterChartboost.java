/*
 * Starts the Helium SDK for this bidding channel once the base platform adapter has received the
 * activity, type id and app id. The extra app signature goes only to the SDK start call, and an
 * initialization failure is only logged.
 */
package com.facebook.appevents.a.adapter.chartboost.bidding;

import android.app.Activity;

import com.chartboost.heliumsdk.HeliumInitializationOptions;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.impl.LogUtil;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;

public class AdAdapterChartboost extends AdPlatformAdapter {
    @Override
    public void init(Activity activity, int channelAdBiddingTypeId, String channelAdBiddingAppId, String channelAdBiddingAppSignature) {
        // The three-argument base init gets the first three values, and the signature parameter is
        // not passed up to it.
        super.init(activity, channelAdBiddingTypeId, channelAdBiddingAppId);
        // Initialize the Helium SDK.
        HeliumSdk.start(activity, channelAdBiddingAppId, channelAdBiddingAppSignature, new HeliumInitializationOptions(), new HeliumSdk.HeliumSdkListener() {
            @Override
            public void didInitialize(Error error) {
                // Initialization completes through this callback; a non-null error is logged.
                if (error != null) {
                    LogUtil.d("【AD】", "Chartboost : Init Error: " + error.getMessage());
                }
            }
        });
    }

}
