package com.chartboost.heliumsdk.impl;

/** Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener. */
public interface go {
    void onAcknowledgePurchaseResponse(lo billingResult);
}
