package com.belvalix.iap.billing;

/**
 * A user of the BillingManager; while one is registered, the manager keeps its connection.
 */
public interface BillingCallback {
}
