/*
 * Activity that on create runs CyveBex.init, then IAPUtils.init, and registers itself as a billing
 * callback. Resume goes to the billing manager and the ad center, pause goes to the ad center, and
 * destroy unregisters the callback.
 */
package com.velvivio.blast;

import android.app.Activity;
import android.os.Bundle;

import com.belvalix.admobsdk.BananaCommonCenter;
import com.belvalix.iap.IAPUtils;
import com.belvalix.iap.billing.BillingCallback;
import com.cyvebex.all.CyveBex;

/**
 * The game's activity: starts the configuration, billing and ads, and passes its lifecycle on.
 */
public class MainActivity extends Activity implements BillingCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CyveBex.init(this);
        IAPUtils.init(this);
        // onDestroy removes this callback again; BillingTest shows that removing the last callback
        // ends the billing connection.
        IAPUtils.billingManager.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IAPUtils.billingManager.onResume();
        BananaCommonCenter.onResume();
    }

    @Override
    protected void onPause() {
        BananaCommonCenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        IAPUtils.billingManager.removeCallback(this);
        super.onDestroy();
    }
}
