package com.chartboost.heliumsdk.impl;

/** Stand-in for the Play Billing library's ConsumeParams: a the purchase token. */
public class mo {
    public String a;
}
