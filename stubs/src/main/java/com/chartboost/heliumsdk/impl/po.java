package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for the Play Billing library's PurchasesUpdatedListener. */
public interface po {
    void onPurchasesUpdated(lo billingResult, List<Purchase> purchases);
}
