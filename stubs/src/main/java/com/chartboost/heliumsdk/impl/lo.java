package com.chartboost.heliumsdk.impl;

/** Stand-in for the Play Billing library's BillingResult: a the response code, b the debug message. */
public class lo {
    public final int a;
    public final String b;

    public lo(int responseCode, String debugMessage) {
        a = responseCode;
        b = debugMessage;
    }

    @Override
    public String toString() {
        return a + " " + b;
    }
}
