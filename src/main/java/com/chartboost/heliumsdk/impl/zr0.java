/*
 * Product-details callback that carries one query's state: the product type, the result map and
 * the listener. It passes them with the response to BillingManager.onSkuDetailsResponse, which
 * does all the work.
 */
package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.SkuDetails;
import com.belvalix.iap.billing.BillingManager;

import java.util.List;
import java.util.Map;

/**
 * Hands a product details response to BillingManager.onSkuDetailsResponse with the query's state.
 */
public final class zr0 implements ro {
    private final BillingManager billingManager;
    private final String skuType;
    /**
     * Passed through as the same map object given to the constructor; this class never reads it.
     */
    private final Map<String, SkuDetails> skuDetailsResultMap;
    /**
     * Forwarded to BillingManager, not run here.
     */
    private final Runnable executeOnSkuQueryListener;

    public zr0(BillingManager billingManager, String skuType, Map<String, SkuDetails> skuDetailsResultMap,
               Runnable executeOnSkuQueryListener) {
        this.billingManager = billingManager;
        this.skuType = skuType;
        this.skuDetailsResultMap = skuDetailsResultMap;
        this.executeOnSkuQueryListener = executeOnSkuQueryListener;
    }

    @Override
    public void onSkuDetailsResponse(lo billingResult, List<SkuDetails> skuDetails) {
        billingManager.onSkuDetailsResponse(skuType, skuDetailsResultMap, executeOnSkuQueryListener,
                billingResult, skuDetails);
    }
}
