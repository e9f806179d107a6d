/*
 * Connects a BillingManager to the game's script side. init stores the activity and starts the
 * billing connection, and the query and product-type helpers take their ids from BillingConstants.
 * Each runNativeOn method turns a billing result into a call on the script-side IAPUtils object.
 * init must run before any other method, since they use the activity and manager it sets.
 */
package com.belvalix.iap;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belvalix.iap.billing.BillingConstants;
import com.belvalix.iap.billing.BillingManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Joins the BillingManager to the game: holds the manager and passes each billing result to the
 * game's IAPUtils.
 */
public class IAPUtils {
    public static BillingManager billingManager;

    private static Activity activity;

    private static ProgressDialog progressDialog;

    public enum ProductType {
        Consumables,
        NonConsumables
    }

    public static void init(Activity activity) {
        IAPUtils.activity = activity;
        billingManager = new BillingManager(activity);
        billingManager.firstConnectToPlayBillingService();
    }

    public static ProductType getProductType(String productId) {
        // Only ids in the inapp list count as non-consumable; every other id, unknown ones
        // included, counts as consumable.
        return BillingConstants.getSkuList("inapp").contains(productId)
                ? ProductType.NonConsumables : ProductType.Consumables;
    }

    public static void querySkuDetailsAndPurchases() {
        billingManager.querySkuDetailsAndPurchases(BillingConstants.getSkuList("inapp"),
                BillingConstants.getSkuList("subs"));
    }

    public static void buildProgressDialog() {
        // Assigned on the UI thread, the same thread on which cancel reads and clears it.
        activity.runOnUiThread(() -> progressDialog = ProgressDialog.show(activity, null, "Loading..."));
    }

    public static void cancelProgressDialog() {
        activity.runOnUiThread(IAPUtils::cancel);
    }

    /**
     * Does nothing when no dialog is held, so cancelling before one is shown, or cancelling twice,
     * is harmless.
     */
    private static void cancel() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void runNativeOnFailed(String productId, int errorCode) {
        // JSONObject.quote turns each string into a quoted, escaped script literal; e.g. id abc
        // with code 7 evaluates IAPUtils.onFailed("abc",7).
        toGame("onFailed", JSONObject.quote(productId) + "," + errorCode);
    }

    public static void runNativeOnPurchased(String json, String signature) {
        toGame("onPurchased", JSONObject.quote(json) + "," + JSONObject.quote(signature));
    }

    public static void runNativeOnNewTrans(String transInfo) {
        toGame("onNewTrans", JSONObject.quote(transInfo));
    }

    public static void runNativeOnAlterTrans(String transInfo) {
        toGame("onAlterTrans", JSONObject.quote(transInfo));
    }

    public static void runNativeOnSetSubscribe(String productId, boolean subscribed) {
        toGame("onSetSubscribe", JSONObject.quote(productId) + "," + subscribed);
    }

    public static void runNativeOnGetPurchasesHistory(String json) {
        toGame("onGetPurchasesHistory", JSONObject.quote(json));
    }

    private static void toGame(String event, String args) {
        // args must already be valid script literals joined by commas, as the runNativeOn methods
        // build them.
        Cocos2dxJavascriptJavaBridge.evalString("IAPUtils." + event + "(" + args + ")");
    }
}
