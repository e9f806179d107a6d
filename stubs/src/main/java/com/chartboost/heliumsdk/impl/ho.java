package com.chartboost.heliumsdk.impl;

import android.app.Activity;

/** Stand-in for the Play Billing library's BillingClient, with the calls the program makes. */
public abstract class ho {
    /** Acknowledges a purchase. */
    public abstract void a(fo params, go listener);

    /** Consumes a purchase. */
    public abstract void b(mo params, so listener);

    /** Ends the connection. */
    public abstract void c();

    /** Whether a feature is supported. */
    public abstract lo d(String feature);

    /** Whether the client is connected. */
    public abstract boolean e();

    /** Launches a purchase flow; the result reaches the purchases-updated listener. */
    public abstract lo f(Activity activity, ko params);

    /** Queries the purchase history of a product type. */
    public abstract void g(String skuType, no listener);

    /** Returns the owned purchases of a product type. */
    public abstract to h(String skuType);

    /** Queries the owned purchases of a product type. */
    public abstract void i(String skuType, oo listener);

    /** Queries product details. */
    public abstract void j(qo params, ro listener);

    /** Starts the connection. */
    public abstract void k(jo listener);
}
