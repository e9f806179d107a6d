package com.chartboost.heliumsdk.impl;

/** Stand-in for the Play Billing library's AcknowledgePurchaseParams: a the purchase token. */
public class fo {
    public String a;
}
