package com.chartboost.heliumsdk.impl;

/** Stand-in for the Play Billing library's ConsumeResponseListener. */
public interface so {
    void onConsumeResponse(lo billingResult, String purchaseToken);
}
