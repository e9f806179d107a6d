package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for the Play Billing library's PurchasesResponseListener. */
public interface oo {
    void onQueryPurchasesResponse(lo billingResult, List<Purchase> purchases);
}
