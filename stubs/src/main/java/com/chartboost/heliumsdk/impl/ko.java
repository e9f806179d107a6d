package com.chartboost.heliumsdk.impl;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/** Stand-in for the Play Billing library's BillingFlowParams; f holds the products to buy. */
public class ko {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
