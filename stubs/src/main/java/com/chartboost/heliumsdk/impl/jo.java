package com.chartboost.heliumsdk.impl;

/** Stand-in for the Play Billing library's BillingClientStateListener. */
public interface jo {
    void onBillingSetupFinished(lo billingResult);

    void onBillingServiceDisconnected();
}
