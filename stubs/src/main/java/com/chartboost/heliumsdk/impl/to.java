package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for the Play Billing library's PurchasesResult: a the purchases. */
public class to {
    public final List<Purchase> a;

    public to(List<Purchase> purchases) {
        a = purchases;
    }
}
