/*
 * Consume-response callback that logs the value of purchase.d() together with billingResult.a; it
 * ignores the purchase token it is passed.
 */
package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.Purchase;

/**
 * Logs the result of consuming a purchase.
 */
public final class bs0 implements so {
    private final Purchase purchase;

    public bs0(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(lo billingResult, String purchaseToken) {
        LogUtil.d("Billing", "Consume " + purchase.d() + " result: " + billingResult.a);
    }
}
