package com.chartboost.heliumsdk.impl;

/**
 * Logs the result of acknowledging a purchase.
 */
public final class yr0 implements go {
    public static final yr0 a = new yr0();

    @Override
    public void onAcknowledgePurchaseResponse(lo billingResult) {
        LogUtil.d("Billing", "Acknowledge result: " + billingResult.a);
    }
}
