package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/** Stand-in for the Play Billing library's PurchaseHistoryResponseListener. */
public interface no {
    void onPurchaseHistoryResponse(lo billingResult, List<PurchaseHistoryRecord> records);
}
