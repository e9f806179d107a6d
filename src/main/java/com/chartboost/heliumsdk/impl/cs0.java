package com.chartboost.heliumsdk.impl;

/**
 * Runs once the billing connection is set up: logs it.
 */
public final class cs0 implements Runnable {
    public static final cs0 b = new cs0();

    @Override
    public void run() {
        LogUtil.d("Billing", "Setup successful.");
    }
}
