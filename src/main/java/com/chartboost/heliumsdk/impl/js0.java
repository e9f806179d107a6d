/*
 * Purchase history callback. When the response code is 0 it passes each record's field a to the
 * game through IAPUtils.runNativeOnGetPurchasesHistory, one call per record; any other code sends
 * nothing.
 */
package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.belvalix.iap.IAPUtils;

import java.util.List;

/**
 * Restores the purchase history: hands each record to the game.
 */
public final class js0 implements no {
    /**
     * Shared instance, safe to reuse because it holds no state.
     */
    public static final js0 a = new js0();

    @Override
    public void onPurchaseHistoryResponse(lo billingResult, List<PurchaseHistoryRecord> records) {
        if (billingResult.a == 0) {
            for (PurchaseHistoryRecord record : records) {
                IAPUtils.runNativeOnGetPurchasesHistory(record.a);
            }
        }
    }
}
