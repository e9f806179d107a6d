package com.android.billingclient.api;

/** Stand-in for the Play Billing library's PurchaseHistoryRecord: a is the record's JSON. */
public class PurchaseHistoryRecord {
    public final String a;

    public PurchaseHistoryRecord(String json) {
        a = json;
    }
}
