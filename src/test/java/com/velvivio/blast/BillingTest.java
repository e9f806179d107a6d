/*
 * Robolectric tests of in-app billing against the local store in io, where a purchase succeeds
 * only while io.paid is true. Results reach the game as IAPUtils calls, and the helpers unpack the
 * JSON inside their arguments. The tests cover catalogue prices, paid, unpaid, pending and
 * uncatalogued purchases, acknowledging and consuming after signature checks, resync on resume and
 * from history, ending the connection, and subscription expiry.
 */
package com.velvivio.blast;

import static com.velvivio.blast.Launch.args;
import static com.velvivio.blast.Launch.game;
import static com.velvivio.blast.Launch.got;
import static com.velvivio.blast.Launch.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.belvalix.iap.IAPUtils;
import com.belvalix.iap.billing.BillingManager;
import com.chartboost.heliumsdk.impl.io;
import com.chartboost.heliumsdk.impl.lo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * This product is in the catalogue at $0.99 and is bought in most tests.
     */
    private static final String STICK = "billiards_pooking_release_stick_1001";

    @After
    public void unpaid() {
        // paid is static, so it is reset after each test, or a later test would buy without
        // setting it.
        io.paid = false;
    }

    /** The first argument of a call the game received, a JSON object. */
    private static JSONObject json(String call) throws Exception {
        // args returns the argument list, and its first entry is a JSON string that is parsed a
        // second time here.
        return new JSONObject(args(call).getString(0));
    }

    private static JSONObject transInfo(String purchasedCall) throws Exception {
        // transInfo is itself a JSON string nested in the first argument, so it takes a third
        // parse.
        return new JSONObject(json(purchasedCall).getString("transInfo"));
    }

    @Test
    public void catalogueGivesPrices() throws Exception {
        start();
        assertEquals("$0.99", IAPUtils.billingManager.getPrice(STICK));
        assertEquals("$4.99", IAPUtils.billingManager.getPrice("billiards_pooking_release_stick_1003"));
        // A product missing from the catalogue gives an empty string, not null.
        assertEquals("", IAPUtils.billingManager.getPrice("coins_100"));
    }

    @Test
    public void buyReportsPurchaseOrFailure() throws Exception {
        MainActivity activity = start().get();
        BillingManager billing = IAPUtils.billingManager;

        billing.initiatePurchaseFlow(activity, STICK);
        // With paid false the store answers code 1, and the game gets onFailed with 1 as its
        // second argument and no onPurchased.
        assertEquals(1, args(got("IAPUtils.onFailed").get(0)).getInt(1));
        assertEquals(List.of(), got("IAPUtils.onPurchased"));

        game.clear();
        io.paid = true;
        billing.initiatePurchaseFlow(activity, STICK);
        JSONObject trans = transInfo(got("IAPUtils.onPurchased").get(0));
        assertEquals(STICK, trans.getString("sku"));
        assertFalse(trans.getString("orderId").isEmpty());
        assertTrue(trans.getLong("purchaseTime") > 0);
        // onNewTrans carries exactly the same transaction JSON as the transInfo of onPurchased.
        assertEquals(trans.toString(), args(got("IAPUtils.onNewTrans").get(0)).getString(0));

        game.clear();
        // purchaseState 2 is pending, and a pending purchase is reported as failure code 5 with an
        // empty first argument instead of as a purchase.
        billing.onPurchasesUpdated(new lo(0, ""),
                List.of(new Purchase("{\"productId\":\"" + STICK + "\",\"purchaseState\":2}", "")));
        assertEquals(List.of("IAPUtils.onFailed(\"\",5)"), got("IAPUtils.onFailed"));

        game.clear();
        // coins_100 has no loaded details. A progress dialog shows until failure code 3 arrives
        // asynchronously, and the dialog is then dismissed.
        billing.initiatePurchaseFlow(activity, "coins_100");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Launch.await(() -> !got("IAPUtils.onFailed").isEmpty());
        assertEquals(List.of("IAPUtils.onFailed(\"\",3)"), got("IAPUtils.onFailed"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void verifiedPurchaseIsAcknowledgedOrConsumed() throws Exception {
        MainActivity activity = start().get();
        BillingManager billing = IAPUtils.billingManager;
        io.paid = true;
        billing.initiatePurchaseFlow(activity, STICK);
        // Passing SkuDetails directly lets coins_100 be bought although the catalogue lacks it.
        billing.initiatePurchaseFlow(activity, new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\"}"));

        // Signature verification triggers the acknowledge or consume step, and the resume query
        // below shows which one each product got.
        billing.onSignatureVerified(STICK);
        billing.onSignatureVerified("coins_100");
        game.clear();
        // onResume queries owned purchases again, and acknowledged ones come back as onAlterTrans
        // and onSetSubscribe.
        billing.onResume();

        // The acknowledged stick is restored; the consumed coins are no longer owned.
        assertEquals(List.of(), got("IAPUtils.onPurchased"));
        assertEquals(STICK, json(got("IAPUtils.onAlterTrans").get(0)).getString("sku"));
        assertEquals(List.of("IAPUtils.onSetSubscribe(\"" + STICK + "\",true)"), got("IAPUtils.onSetSubscribe"));
    }

    @Test
    public void resumeAndHistoryResyncPurchases() throws Exception {
        ActivityController<MainActivity> app = start();
        io.paid = true;
        IAPUtils.billingManager.initiatePurchaseFlow(app.get(), STICK);

        game.clear();
        // The stick was never verified and so stays unacknowledged, which makes the resume query
        // report it again as onPurchased rather than onAlterTrans.
        app.pause().resume();
        assertEquals(STICK, transInfo(got("IAPUtils.onPurchased").get(0)).getString("sku"));
        assertEquals(List.of(), got("IAPUtils.onAlterTrans"));

        game.clear();
        IAPUtils.billingManager.queryPurchasesHistoryEx();
        List<String> history = got("IAPUtils.onGetPurchasesHistory");
        assertEquals(1, history.size());
        assertEquals(STICK, json(history.get(0)).getString("productId"));

        // start clears the received calls, so this equality shows that a fresh start reports the
        // stored history again by itself.
        start();
        assertEquals(history, got("IAPUtils.onGetPurchasesHistory"));
    }

    @Test
    public void removingTheLastCallbackEndsTheConnection() throws Exception {
        ActivityController<MainActivity> app = start();
        io.paid = true;
        IAPUtils.billingManager.initiatePurchaseFlow(app.get(), STICK);
        // destroy removes the activity's callback, the last one, so the billing connection ends.
        app.pause().stop().destroy();

        game.clear();
        IAPUtils.billingManager.onResume();
        IAPUtils.billingManager.queryPurchasesHistoryEx();
        // The prefix "IAPUtils." matches every billing call to the game, and none arrive after the
        // connection has ended.
        assertEquals(List.of(), got("IAPUtils."));
    }

    @Test
    public void subscriptionExpiresAfterTrialIntroAndPeriod() throws Exception {
        MainActivity activity = start().get();
        SkuDetails vip = new SkuDetails("{\"productId\":\"vip\",\"type\":\"subs\",\"freeTrialPeriod\":\"P1W\","
                + "\"introductoryPricePeriod\":\"P3M\",\"subscriptionPeriod\":\"P1Y\"}");
        // Feeds vip's details in as if a subs query had returned them, so the purchase finds its
        // trial, intro and billing periods.
        IAPUtils.billingManager.onSkuDetailsResponse("subs", new HashMap<>(), null, new lo(0, ""), List.of(vip));
        io.paid = true;
        IAPUtils.billingManager.initiatePurchaseFlow(activity, vip);

        JSONObject trans = transInfo(got("IAPUtils.onPurchased").get(0));
        // Expiry adds the trial P1W, the intro P3M and the period P1Y as 7, 90 and 365 days. That
        // is 462 days × 86,400,000 ms = 39,916,800,000 ms after purchaseTime.
        assertEquals(trans.getLong("purchaseTime") + (7 + 90 + 365) * 86400000L, trans.getLong("expiresDate"));
        assertEquals(1, trans.getInt("isTrialPeriod"));
        assertEquals(1, trans.getInt("isIntroPeriod"));
    }
}
