package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Stand-in for the Play Billing library's SkuDetailsResponseListener. */
public interface ro {
    void onSkuDetailsResponse(lo billingResult, List<SkuDetails> skuDetails);
}
