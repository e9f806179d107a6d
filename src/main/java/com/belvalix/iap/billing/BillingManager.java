/*
 * Wraps the billing client in myBillingClient to connect, fetch product details, launch purchases
 * and finish them, reporting each result to a native layer through static IAPUtils calls. Most
 * requests go through executeServiceRequest. It runs the request at once when e() is true, and
 * otherwise hands it to startServiceConnection to run after a successful setup. Three pieces of
 * state are shared: localSkuDetailsMap is written by the detail queries and read when building
 * prices and transaction JSON; myPurchasesResultList holds purchases until onSignatureVerified
 * consumes or acknowledges them; tokensToBeConsumed stops duplicate consumes. Product details must
 * be stored before purchases are reported, since transaction JSON comes out empty without them.
 */
package com.belvalix.iap.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.chartboost.heliumsdk.impl.bs0;
import com.chartboost.heliumsdk.impl.cs0;
import com.chartboost.heliumsdk.impl.fo;
import com.chartboost.heliumsdk.impl.ho;
import com.chartboost.heliumsdk.impl.io;
import com.chartboost.heliumsdk.impl.jo;
import com.chartboost.heliumsdk.impl.js0;
import com.chartboost.heliumsdk.impl.ko;
import com.chartboost.heliumsdk.impl.lo;
import com.chartboost.heliumsdk.impl.LogUtil;
import com.chartboost.heliumsdk.impl.mo;
import com.chartboost.heliumsdk.impl.no;
import com.chartboost.heliumsdk.impl.oo;
import com.chartboost.heliumsdk.impl.po;
import com.chartboost.heliumsdk.impl.qo;
import com.chartboost.heliumsdk.impl.yr0;
import com.chartboost.heliumsdk.impl.zl3;
import com.chartboost.heliumsdk.impl.zr0;
import com.belvalix.iap.IAPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements  po, CallbackProvider<BillingCallback> {

    /**
     * Log identifier
     */
    private static final String TAG = "Billing";

    // The BillingClient, created in the constructor.
    private ho myBillingClient;

    /**
     * Purchases reported to the native layer and awaiting onSignatureVerified. handlePurchase
     * appends to it, and every queryPurchasesAsync runnable clears it before querying.
     */
    private final List<Purchase> myPurchasesResultList = new ArrayList<>();

    /**
     * Serves only to count users: when removeCallback leaves it empty, the manager tears the
     * connection down through onDestroy.
     */
    private final List<BillingCallback> billingCallbacks = new ArrayList<>();

    /**
     * Purchase tokens already scheduled to be consumed
     */
    private Set<String> tokensToBeConsumed;
    /**
     * Local product catalogue keyed by each SkuDetails' a(), which is matched against product ids.
     * storeSkuDetailsLocally replaces it wholesale; getPrice, getTransInfo and
     * initiatePurchaseFlow read it.
     */
    private final Map<String, SkuDetails> localSkuDetailsMap =
            new HashMap<>();

    /**
     * SkuDetails of the purchase in progress - may be null
     */
    public SkuDetails cachedPurcasingSkuDetails = null;


    /**
     * Kept so initiatePurchaseFlow(Activity, String) can build a replacement client.
     */
    private final Context context;

    private static final String SKU_STICK_1001 = "billiards_pooking_release_stick_1001";

    private static final String SKU_STICK_1002 = "billiards_pooking_release_stick_1002";
    private static final String SKU_STICK_1003 = "billiards_pooking_release_stick_1003";

    /**
     * Creates a BillingManager.
     *
     * @param context the context to use
     */
    public BillingManager(Context context) {
        this.context = context;
        LogUtil.d(TAG, "Creating Billing client.");

        // The check runs before the client is built, so io is never constructed with a null
        // context. Building the client does not connect; the first connection comes from
        // addCallback or from a deferred service request.
        if (context == null){
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // Start setting up BillingClient.
        myBillingClient = new io(null, true, context, this);
    }


    @Override
    public void addCallback(BillingCallback callback) {
        billingCallbacks.add(callback);
        // Every added callback triggers a connection attempt; when e() is already true this only
        // logs.
        connectToPlayBillingService();
    }

    @Override
    public void removeCallback(BillingCallback callback) {
        billingCallbacks.remove(callback);
        // Removing a callback that was never added also reaches this check, so calling it on an
        // empty list still runs onDestroy.
        if (billingCallbacks.size() == 0) {
            // This manager has no more users, destroy it.
            onDestroy();
        }
    }

    /**
     * Start a purchase flow / 发起购买流程
     */
    public void initiatePurchaseFlow(final Activity activity, final SkuDetails jSkuDetails) {
        // We can only allow purchasing subscriptions if subscriptions are supported.
        // We can always allow a purchase of non-subscription items.

        if (jSkuDetails.b().equals("subs") && areSubscriptionsSupported()
                || jSkuDetails.b().equals("inapp")) {
            // Since && binds tighter than ||, the condition is (subs and supported) or inapp.
            // areSubscriptionsSupported is therefore only asked for "subs" items, and any other
            // type is dropped without a native failure. The details are cached so a failed result
            // in onPurchasesUpdated can name the product.
            cachedPurcasingSkuDetails = jSkuDetails;
            Runnable purchaseFlowRequest = () -> launchBillingFlow(jSkuDetails, activity);
            // Deferred until setup succeeds when there is no connection yet.
            executeServiceRequest(purchaseFlowRequest);
        }
    }


    /**
     * Clean up the client to terminate the connection and service in the background.
     */
    public void onDestroy() {
        LogUtil.d(TAG, "Destroying the manager.");

        // c() is only called while e() is true, so destroying an unconnected manager is a no-op
        // apart from the log.
        if (myBillingClient != null && myBillingClient.e()) {
            myBillingClient.c();
        }
    }

    @Override
    public void onPurchasesUpdated(lo billingResult,  List<Purchase> list) {
        LogUtil.d(TAG, "onPurchasesUpdate() responseCode: " + billingResult.a +" billingResult :" + billingResult.toString());
        LogUtil.d(TAG,"购买结束，billing 设置为false");
        // Three routes. Code 0 with a non-null list processes the purchases. Code 7 re-syncs
        // through queryPurchasesHistory and skips logErrorType. Anything else, including 0 with a
        // null list, reports a failure for the cached product and logs the error.
        int responseCode = billingResult.a;
        if (responseCode == 0 && list != null) {
            processPurchases(list);
        } else if (responseCode == 7) { //已经拥有,重新同步一下
            queryPurchasesHistory();
        } else {
            if (cachedPurcasingSkuDetails != null) {
                IAPUtils.runNativeOnFailed(cachedPurcasingSkuDetails.a, responseCode);
                // Cleared after reporting so a later failure is not reported again for the same
                // product. The success path leaves the cache set.
                cachedPurcasingSkuDetails =null;
            }
            logErrorType(billingResult);
        }

    }

    /**
     * 记录错误类型并尝试处理
     */
    private void logErrorType(lo billingResult){
        // Only two codes do more than log. Code -1 starts a reconnect and code 7 re-queries both
        // purchase types. This method also runs on every setup result, so a successful setup (0)
        // just logs.
        switch (billingResult.a) {
            case -3:
                LogUtil.d(TAG, "Billing service timeout occurred");
                break;
            case -2: //当前设备的 Google Play 商店应用不支持应用内结算
                LogUtil.d(TAG, "Billing feature is not supported on your device");
                break;
            case -1: //未连接 请您尝试重新启动 Google Play 商店应用
                notifyBillingError("Google Play service disconnected");
                connectToPlayBillingService();
                break;
            case 0:
                LogUtil.d(TAG, "Setup successful!");
                break;
            case 1: //取消
                LogUtil.d(TAG, "User has cancelled Purchase!");
                break;
            case 2: //请检查您的网络连接并重试
                notifyBillingError("No internet");
                break;
            case 3:
            case 5:
                LogUtil.d(TAG, "Billing unavailable. "+ billingResult.b);
                break;
            case 4: //请求的商品目前无法出售
                LogUtil.d(TAG, "Product is not available for purchase");
                break;
            case 6: //发生严重错误。请稍后重试
                LogUtil.d(TAG, "fatal error during API action");
                break;
            case 7:
                LogUtil.d(TAG, "Failure to purchase since item is already owned");
                //重新同步一下
                queryPurchasesAsync();
                break;
            case 8: //失败，原因是这项商品尚未拥有，因此无法使用令牌进行消耗
                LogUtil.d(TAG, "Failure to consume since item is not owned");
                break;
            default:
                LogUtil.d(TAG, "Billing unavailable. Please check your device");
        }
    }

    /**
     * 根据错误码获取错误信息
     *
     * @param responseCode billing response code
     * @return message for the response code
     */
    public String logErrorMsg(int responseCode) {
        // Pure lookup with no side effects. It differs from logErrorType: for example,
        // logErrorMsg(5) returns "DEVELOPER ERROR." where logErrorType logs the generic
        // unavailable text. An unknown code such as 12 falls to the default message.
        String message;
        switch (responseCode) {
            case -3:
                message = "Billing service timeout occurred";
                break;
            case -2:
                message = "Billing feature is not supported on your device";
                break;
            case -1:
                message = "Google Play service disconnected";
                break;
            case 0:
                message = "Setup successful!";
                break;
            case 1:
                message = "User has cancelled Purchase!";
                break;
            case 2:
                message = "No internet";
                break;
            case 3:
                message = "Billing unavailable. ";
                break;
            case 4:
                message = "Product is not available for purchase";
                break;
            case 5:
                message = "DEVELOPER ERROR.";
                break;
            case 6:
                message = "fatal error during API action";
                break;
            case 7:
                message = "Failure to purchase since item is already owned";
                break;
            case 8:
                message = "Failure to consume since item is not owned";
                break;
            default:
                message = "Billing unavailable. Please check your device";
                break;
        }
        return message;
    }

    /**
     * Handle a result from querying of purchases and report the purchased items to the native layer.
     *
     * @param purchases List of purchases.
     */
    private void processPurchases(List<Purchase> purchases) {
        if (purchases.size() > 0) {
            LogUtil.d(TAG, "purchase list size: " + purchases.size());
        }
        for (Purchase purchase : purchases) {
            // Purchases with a() equal to 1 are processed. Those with 2 are logged as pending and
            // reported as failure code 5 with an empty product id, and any other value is skipped.
            if (purchase.a() == 1) {
                if (isSignatureValid(purchase)) {
                    // The purchase is queued before native is told about it, so a later
                    // onSignatureVerified(productId) can find it in myPurchasesResultList.
                    handlePurchase(purchase);
                    LogUtil.d(TAG, "runNativeOnPurchased: " + purchase.a + " " + purchase.b);
                    //查询到已经购买的情况
                    runNativeOnPurchased(purchase);
                } else {
                    IAPUtils.runNativeOnFailed("",3);
                }
            } else if (purchase.a() == 2) {
                LogUtil.d(TAG, "Received a pending purchase of SKU: " + purchase.d());
                LogUtil.d(TAG, "purchase PENDING: " + purchase.d());
                IAPUtils.runNativeOnFailed("",5);
            }
        }
        // Passes the whole accumulated list rather than just this batch. Purchases queued by
        // earlier calls and not yet cleared by queryPurchasesAsync therefore reach
        // runNativeOnNewTrans again.
        storePurchaseResultsLocally(myPurchasesResultList);
    }

    /**
     * Re-syncs the purchases when the manager is resumed.
     */
    public void onResume() {
        LogUtil.d(TAG, "onResume the manager.");
        // queryPurchasesHistory returns at once when e() is false, so resuming without a
        // connection neither re-syncs nor reconnects.
        queryPurchasesHistory();
    }

    /**
     * 处理已购商品 / Handle a new purchase.
     *
     * @param purchase The new purchase.
     */
    private void handlePurchase(Purchase purchase) {
        // No de-duplication. A purchase seen twice is queued twice, so onSignatureVerified acts on
        // it twice. Consumption is filtered by tokensToBeConsumed, but acknowledgement is not.
        myPurchasesResultList.add(purchase);
    }

    /**
     * 异步查询未完成的订单 / Query user's purchases
     */
    public void queryPurchasesAsync() {
        // Issues two independent requests. Each one clears myPurchasesResultList when it runs, so
        // the second can drop purchases the first queued and has not yet had verified.
        queryPurchasesAsync("inapp");
        queryPurchasesAsync("subs");
    }

    /**
     * 异步查询未完成的订单 / Query user's purchases
     * @param skuType subs or in app
     */
    private void queryPurchasesAsync(final String skuType) {

        Runnable queryToExecute = () -> {
            // Clearing happens when the runnable runs, which after a reconnect can be later than
            // the call.
            myPurchasesResultList.clear();
            List<Purchase> purchasesList = new ArrayList<>();
            if (skuType == "inapp") {

                myBillingClient.i("inapp", new oo() {
                    @Override
                    public void onQueryPurchasesResponse(lo billingResult,  List<Purchase> m) {
                        // Every returned purchase goes to handlePurchasesHistory whatever the
                        // result code in billingResult.
                        LogUtil.d(TAG, "Local Query Purchase List Size: " + m.size());
                        for (Purchase purchasesResult : m) {
                            handlePurchasesHistory(purchasesResult);
                        }
                    }

                });
            }else {

                // When subscriptions are unsupported no subs query is made and nothing is
                // reported.
                if (areSubscriptionsSupported()) {

                    myBillingClient.i("subs", new oo() {
                        @Override
                        public void onQueryPurchasesResponse(lo billingResult, List<Purchase> m) {
                            LogUtil.d(TAG, "Local Query Purchase List Size: " + m.size());
                            for (Purchase purchasesResult : m) {
                                handlePurchasesHistory(purchasesResult);
                            }
                        }
                    });
                }

            }
        };

        executeServiceRequest(queryToExecute);
    }

    /** 检查是否支持订阅,Checks if subscriptions are supported for current client. */
    private boolean areSubscriptionsSupported() {
        // Only a code of 0 in a counts as supported; any other code is logged and yields false.
        lo billingResult =
                myBillingClient.d("subscriptions");
        if (billingResult.a != 0) {
            LogUtil.d(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.a );
            notifyBillingError("Subscriptions are not supported");
        }
        return billingResult.a == 0;
    }

    /**
     * 收据签名校验, 目前所有订单都视为有效
     *
     * @return always true
     */
    private boolean isSignatureValid(Purchase purchase) {
        return true;
    }

    /**
     * In case we do have a valid purchase of the SKU that can be consumed, we do it here.
     *
     * @param purchase purchase to be consumed
     */
    private void handleConsumablePurchasesAsync(Purchase purchase) {
        // The set is created lazily, so the first call skips the lookup. The token is recorded
        // before the consume request runs, so a second call for the same token returns early even
        // while the first is still pending. Tokens are not removed anywhere in this class, so each
        // token is consumed at most once per manager.
        if (tokensToBeConsumed == null) {
            tokensToBeConsumed = new HashSet<>();
        } else if (tokensToBeConsumed.contains(purchase.c())) {
            LogUtil.d(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        tokensToBeConsumed.add(purchase.c());
        // A fresh bs0 is built for each purchase and handed to consumePurchase.
        bs0 consumeListener = new bs0(purchase);
        Runnable consumeRequest = () -> consumePurchase(purchase, consumeListener);
        executeServiceRequest(consumeRequest);
    }

    /**
     * Handles a purchase returned by a purchase query: unacknowledged purchases are reported again,
     * acknowledged ones update the local orders.
     *
     * @param purchase purchase from the query result.
     */
    final void handlePurchasesHistory(Purchase purchase) {

        purchase.a();
        // Only purchases whose a() is 1 are handled; all others are ignored.
        if (purchase.a() == 1) {
            LogUtil.d(TAG, "没有完成服务器校验的继续.");
            // optBoolean defaults to true, so a purchase JSON without an "acknowledged" key is
            // treated as acknowledged and takes the restore branch. An unacknowledged one is
            // queued and re-reported so verification can finish it.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                if (purchase.a != null) {
                    handlePurchase(purchase);
                    runNativeOnPurchased(purchase);
                }

            }else {

                // Every product id of the purchase is handled. Non-consumables send
                // runNativeOnAlterTrans once in the first block. Then every product, consumable or
                // not, sends it again plus runNativeOnSetSubscribe(productId, true). So a
                // non-consumable with stored details reports its transaction twice and a
                // consumable once. Both paths need details in localSkuDetailsMap, or getTransInfo
                // returns "".
                for (String productId : purchase.d()) {
                    if (IAPUtils.getProductType(productId) != IAPUtils.ProductType.Consumables) {
                        LogUtil.d(TAG, "恢复非消耗品数据:" + productId);
                        String tmpTrans = getTransInfo(purchase, productId);
                        if (!tmpTrans.isEmpty()) {
                            IAPUtils.runNativeOnAlterTrans(tmpTrans);
                        }else {
                            LogUtil.d(TAG, "恢复非消耗品数据:" + productId);
                        }
                    }

                    String tmpTrans = getTransInfo(purchase, productId);
                    if (!tmpTrans.isEmpty()) {
                        LogUtil.d(TAG, "更新订单" + tmpTrans);
                        IAPUtils.runNativeOnAlterTrans(tmpTrans);
                        IAPUtils.runNativeOnSetSubscribe(productId,true);
                    }
                }
            }
        }
    }

    private void querySkuDetailsInner(List<String> inappSkuList, List<String> subsSkuList) {

        // One map is shared by both queries. Each follow-up copies it into localSkuDetailsMap, so
        // whichever finishes second stores both types. For example, inapp returns A and B, giving
        // local {A, B}. Subs then adds S to the shared map, giving local {A, B, S}. Purchases of
        // each type are queried only after its details are stored.
        final Map<String, SkuDetails> skuDetailsResultMap = new HashMap<>();


        // Query for IN_APP SKUs
        if (!inappSkuList.isEmpty()) {
            LogUtil.d(TAG, "querySkuDetailsInner: " + inappSkuList.toString());
            final Runnable purchaseINAPP = () -> {
                LogUtil.d(TAG, "purchaseINPP.");
                storeSkuDetailsLocally(skuDetailsResultMap);
                queryPurchasesAsync("inapp");
            };
            // querySkuDetailsRequest later reads the type back from field a and the list from b,
            // and throws if either is null.
            qo.a skuDetailsParamsInApp = new qo.a();
            skuDetailsParamsInApp.a(inappSkuList);
            skuDetailsParamsInApp.a = "inapp";

            querySkuDetailsAsync(skuDetailsResultMap, skuDetailsParamsInApp, "inapp", purchaseINAPP);
        }

        // Query for SUBSCRIPTION SKUs
        if (!subsSkuList.isEmpty()) {
            final Runnable purchaseSUBS = () -> {
                LogUtil.d(TAG, "purchaseSUBS.");
                storeSkuDetailsLocally(skuDetailsResultMap);
                queryPurchasesAsync("subs");
            };
            qo.a skuDetailsParamsSubs = new qo.a();
            skuDetailsParamsSubs.a(subsSkuList);
            skuDetailsParamsSubs.a = "subs";
            querySkuDetailsAsync(skuDetailsResultMap, skuDetailsParamsSubs, "subs", purchaseSUBS);
        }
    }

    //查询所有商品信息，包括INAPP SUBS
    public void querySkuDetailsAndPurchases(List<String> inappSkuList, List<String> subsSkuList) {
        // The whole inner query waits for a connection. The nested querySkuDetailsAsync calls then
        // run at once, because e() is true by that point.
        Runnable queryRequest = () -> {
            LogUtil.d(TAG, "querySkuDetailsAndPurchases.");
            querySkuDetailsInner(inappSkuList, subsSkuList);
        };

        executeServiceRequest(queryRequest);
    }

    /**
     * 查询商品信息, 先查询 SUBS 再查询 INAPP
     * Query skuDetails for SUBS, then for INAPP.
     */
    private void querySkuDetails() {
        // Chains the two types: the subs follow-up starts the inapp query on the same map. The
        // inapp query has no follow-up, so onSkuDetailsResponse stores the combined map itself.
        Map<String, SkuDetails> skuDetailsResultMap = new HashMap<>();
        final Runnable queryToExecuteSubs = () -> queryInAppSkuDetails(skuDetailsResultMap);

        qo.a skuDetailsParams = new qo.a();
        skuDetailsParams.a(BillingConstants.getSkuList("subs"));
        skuDetailsParams.a = "subs";
        querySkuDetailsAsync(skuDetailsResultMap, skuDetailsParams, "subs", queryToExecuteSubs);
    }

    /**
     * 查询 INAPP 商品信息
     *
     * @param skuDetailsResultMap sku details map
     */
    public void queryInAppSkuDetails(Map<String, SkuDetails> skuDetailsResultMap) {
        qo.a skuDetailsParams = new qo.a();
        skuDetailsParams.a(BillingConstants.getSkuList("inapp"));
        skuDetailsParams.a = "inapp";
        querySkuDetailsAsync(skuDetailsResultMap, skuDetailsParams, "inapp", null);
    }


    /**
     * 请求商品信息 / Query the sku details of the given type.
     */
    private void querySkuDetailsAsync(
            Map<String, SkuDetails> skuDetailResultTarget, qo.a skuDetailsParams,
            final String skuType,
            final Runnable executeOnSkuQueryListener) {

        // Wrapped so the query waits for a connection when e() is false.
        Runnable queryRequest = () -> querySkuDetailsRequest(skuDetailsParams, skuType,
                skuDetailResultTarget, executeOnSkuQueryListener);

        executeServiceRequest(queryRequest);
    }

    /**
     * 请求商品信息实现
     */
    public void querySkuDetailsRequest(qo.a skuDetailsParams,
                                       final String skuType,
                                       final Map<String, SkuDetails> oldResultTarget, final Runnable executeOnSkuQueryListener) {
        // These checks throw inside whatever runnable invoked this method, not at the original
        // call site.
        String paramsSkuType = skuDetailsParams.a;
        if (paramsSkuType == null) {
            throw new IllegalArgumentException("SKU type must be set");
        }
        List<String> paramsSkuList = skuDetailsParams.b;
        if (paramsSkuList == null) {
            throw new IllegalArgumentException("SKU list or SkuWithOffer list must be set");
        }
        qo queryParams = new qo();
        queryParams.a = paramsSkuType;
        queryParams.b = paramsSkuList;

        // The zr0 listener is given this manager together with the type, the target map and the
        // follow-up runnable.
        myBillingClient.j(
                queryParams,
                new zr0(this,skuType,oldResultTarget,executeOnSkuQueryListener));
    }

    /**
     * Listener to the response of query sku details list
     */

    public void onSkuDetailsResponse(String skuType,Map<String, SkuDetails> skuDetailsResultMap,Runnable executeOnSkuQueryListener,  lo billingResult,  List<SkuDetails> skuDetailsList) {
        // Only a successful, non-empty result is merged into the map. A code of 0 with an empty
        // list logs nothing; a non-zero code is logged.
        if (billingResult.a == 0 && (skuDetailsList != null) && (skuDetailsList.size() > 0)) {
            LogUtil.d(TAG, "sku detail list:  " + skuDetailsList.toString());
            for (SkuDetails oneSkuDetails : skuDetailsList) {
                skuDetailsResultMap.put(oneSkuDetails.a(), oneSkuDetails);
            }
        } else if (billingResult.a != 0) {
            LogUtil.d(TAG, "Unsuccessful query for type: " + skuType + ". Error code: " + billingResult.a);
        }

        // The follow-up runs even after a failed query, so purchases are still fetched. Without a
        // follow-up the map is stored only when non-empty, so an empty result never wipes
        // localSkuDetailsMap.
        if (executeOnSkuQueryListener != null) {
            executeOnSkuQueryListener.run();
        }else {
            if (skuDetailsResultMap.size() ==0){
                LogUtil.d(TAG, "sku error: no sku " + billingResult.b);
            }else {
                LogUtil.d(TAG, "storing sku list locally");
                storeSkuDetailsLocally(skuDetailsResultMap);
            }
        }
    }

    /**
     * 收据校验成功后, 消耗品进行消耗, 非消耗品进行确认
     */
    public void onSignatureVerified(String productId) {
        // Scans every queued purchase, and every one containing productId is finished.
        // IAPUtils.getProductType decides the path: consumables go through the token filter, and
        // everything else is acknowledged on each call.
        for (Purchase purchase : myPurchasesResultList) {
            LogUtil.d(TAG, "onSignatureVerified: " + purchase.d() + " productId :" + productId);
            for (String sku : purchase.d()) {
                if (sku.equals(productId)) {
                    LogUtil.d(TAG, "onSignatureVerified 1: " + sku + " productId :" + productId);
                    if (IAPUtils.getProductType(productId) == IAPUtils.ProductType.Consumables) {

                        handleConsumablePurchasesAsync(purchase);
                    } else {
                        acknowledgeNonConsumablePurchasesAsync(purchase);
                    }
                }
            }
        }
    }

    /**
     * 非消耗品确认购买
     */
    private void acknowledgeNonConsumablePurchasesAsync(Purchase purchase) {
        Runnable acknowlegeRequest = () -> acknowledgePurchase(purchase);
        // Deferred until connected; if setup fails the acknowledgement is not sent.
        executeServiceRequest(acknowlegeRequest);
    }


    /**
     * 确认非消耗品订单 / Acknowledge a purchase.
     *
     * @param purchase purchase to acknowledge
     */
    public void acknowledgePurchase(Purchase purchase) {
        String purchaseToken = purchase.c();
        // A null token throws inside the deferred runnable.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        fo acknowledgePurchaseParams = new fo();
        acknowledgePurchaseParams.a = purchaseToken;
        // Completion goes to the shared yr0.a listener.
        myBillingClient.a(
                acknowledgePurchaseParams, yr0.a);

    }

    /**
     * 消耗订单 / Consume a purchase.
     *
     * @param purchase        purchase to consume
     * @param consumeListener to be notified if consumed
     */
    public void consumePurchase(
            Purchase purchase,  bs0 consumeListener) {
        String purchaseToken = purchase.c();
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        mo consumeParams = new mo();
        consumeParams.a = purchaseToken;
        // The bs0 listener built in handleConsumablePurchasesAsync is passed through unchanged.
        myBillingClient.b(
                consumeParams, consumeListener);
    }

    /**
     * 建立连接
     * <p>
     * Connect to Play Billing Service and query purchases.
     */
    public void connectToPlayBillingService() {
        LogUtil.d(TAG, "connectToPlayBillingService");
        // Connects only when e() is false and hands cs0.b to run after a successful setup.
        if (!myBillingClient.e()) {
            startServiceConnection(cs0.b);
        } else {
            LogUtil.d(TAG, "myBillingClient.isReady.");
        }
    }

    /**
     * 建立连接
     * <p>
     * Connect to Play Billing Service
     */
    public void firstConnectToPlayBillingService() {
        LogUtil.d(TAG, "connectToPlayBillingService");
        if (!myBillingClient.e()) {
            // After setup succeeds, the restore request runs first. startServiceConnection then
            // also triggers IAPUtils.querySkuDetailsAndPurchases.
            startServiceConnection(() -> {
                LogUtil.d(TAG, "Setup successful. Querying inventory.");
                restoreAccountHistoryProduct();
            });
        } else {
            LogUtil.d(TAG, "myBillingClient.isReady.");
        }
    }

    /**
     * 获取产品的价格
     * @param productId product id
     * @return price, or an empty string if unknown
     */
    public String getPrice(String productId){
        LogUtil.d(TAG, "getPrice:  productId :"+productId);
        // Returns "" until details are stored, and also for unknown ids. optString yields "" when
        // the details lack a "price" key, so callers see one empty value for every miss.
        if (localSkuDetailsMap.size() ==0){
            return "";
        }
        if (!localSkuDetailsMap.containsKey(productId)){
            return "";
        }
        return localSkuDetailsMap.get(productId).b.optString("price");
    }

    /**
     * 获取购买信息
     * @param purchase purchase
     * @param productId product id
     * @return transaction info as json, or an empty string
     */
    private  String getTransInfo(Purchase purchase, String productId){
        String oriJson = purchase.a;
        SkuDetails skuDetails = localSkuDetailsMap.get(productId);
        // Callers treat "" as failure. With no stored details for the product, no transaction JSON
        // is built.
        if (skuDetails == null){
            return "";
        }
        try {
            long freeTrialCycles = 0;
            long introCycles =0;
            long currentSubscribeCycles =0;
            // Empty period strings skip parsing and count as 0, so for details without these
            // fields expiresDate equals the purchase time.
            if (!skuDetails.b.optString("freeTrialPeriod").isEmpty()) {
                freeTrialCycles =  zl3.a(skuDetails.b.optString("freeTrialPeriod")).f ;
            }
            if (!skuDetails.b.optString("introductoryPricePeriod").isEmpty()) {
                introCycles = zl3.a(skuDetails.b.optString("introductoryPricePeriod")).f;
            }

            if (!skuDetails.b.optString("subscriptionPeriod").isEmpty()) {
                currentSubscribeCycles = zl3.a(skuDetails.b.optString("subscriptionPeriod")).f;
            }

            //过期时间：购买时间+该商品总周期（包括 trail period  intro period current period）
            long purchaseTimeMills = purchase.b();
            // The sum is a long, so the multiplication runs in long arithmetic. Example: f values
            // 3, 0 and 30 sum to 33, and 33 × 86,400,000 = 2,851,200,000 ms. Added to a purchase
            // time of 1,000,000, that gives an expiresDate of 2,852,200,000.
            long subPeriod = purchaseTimeMills +
                    (freeTrialCycles + introCycles + currentSubscribeCycles)  * 24 * 60 * 60 * 1000;

            // purchaseTime and expiresDate are stored as strings, and the intro and trial flags as
            // 0 or 1 integers.
            JSONObject transObject = new JSONObject();
            transObject.put("orderId", purchase.c.optString("orderId"));
            transObject.put("sku", productId);
            transObject.put("purchaseTime", "" + purchase.b());
            transObject.put("isAutoRenewing", purchase.c.optBoolean("autoRenewing") );
            transObject.put("expiresDate", "" + subPeriod);
            transObject.put("isIntroPeriod", introCycles > 0 ? 1 : 0);
            transObject.put("isTrialPeriod", freeTrialCycles > 0 ? 1 : 0);

            return transObject.toString();
        } catch (JSONException e) {
        }
        // Reached only when a JSONException was thrown while building the object.
        return  "";
    }

    /**
     * 存储本地购买记录
     *
     * @param purchases purchases to store
     */
    private void storePurchaseResultsLocally(List<Purchase> purchases) {
        //存储本地购买记录
        for (Purchase purchase : purchases) {
            LogUtil.d(TAG, "NewTranstid:" + purchase.c.optString("orderId") + ";pid" + purchase.d() + ";time:" + purchase.b());
            // One runNativeOnNewTrans call is made per product id of each purchase. Products
            // without stored details are only logged.
            for (String productId : purchase.d()) {
                SkuDetails skuDetails = localSkuDetailsMap.get(productId);
                String transInfo = getTransInfo(purchase, productId);
                if (!transInfo.isEmpty()) {
                    IAPUtils.runNativeOnNewTrans(transInfo);
                }else {
                    LogUtil.d(TAG, "新增本地订单失败！");
                }
            }
        }

    }

    private void storeSkuDetailsLocally(Map<String, SkuDetails> skuDetailsResultMap) {
        // A full replacement: entries missing from the new map are dropped, so a later partial
        // result shrinks the catalogue.
        localSkuDetailsMap.clear();
        for (String key : skuDetailsResultMap.keySet()) {
            SkuDetails skuDetails = skuDetailsResultMap.get(key);
            localSkuDetailsMap.put(key, skuDetails);
        }
    }

    /**
     * Billing error hook; currently does nothing.
     *
     * @param message Message from the error
     */
    private void notifyBillingError(final String message) {
        // No op
    }

    /**
     * 开始链接服务. 也开启了完成服务链接需要执行的自动动作
     * Start a service connection</br>
     *
     * @param executeOnSuccess [null]able: In case you like to perform an action after the service connects,
     *                         pass this action. If there is no  action then pass null.
     *                         可选: 在服务链接成功之后需要执行的动作 如果没有动作传null
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        // The request is registered through k with a jo listener. On a 0 code the deferred action
        // runs first, then a full catalogue and purchase refresh. So every successful connection,
        // including one opened for a single request, refreshes everything.
        myBillingClient.k(
                new jo() {
                    @Override
                    public void onBillingSetupFinished(lo billingResult) {
                        LogUtil.d(TAG, "Setup finished" );
                        if (billingResult.a == 0) {

                            if (executeOnSuccess != null) {
                                executeOnSuccess.run();
                            }

                            IAPUtils.querySkuDetailsAndPurchases();

                        }
                        // Runs for every setup result. A -1 code therefore starts another
                        // connection attempt, and a 7 re-queries purchases.
                        logErrorType(billingResult);
                    }

                    // Nothing happens on disconnect; the next executeServiceRequest reconnects
                    // when e() is false.
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
    }

    /**
     * 通知 native 层指定产品已购买
     *
     * @param purchase 指定的购买项
     */
    private void runNativeOnPurchased(Purchase purchase) {
        // The same JSON object is overwritten for each product id and sent once per product, each
        // time with the same oriJson and b. transInfo may be "" when details are missing, and is
        // still sent.
        try {
            JSONObject object = new JSONObject();
            for (String productId:purchase.d()){
                object.put("transInfo", getTransInfo(purchase, productId));
                object.put("oriJson", purchase.a);
                IAPUtils.runNativeOnPurchased(object.toString(),purchase.b);
            }

        } catch (JSONException e) {
        }
    }


    /**
     * Execute a billing data request. First check if there is a service connection
     * created already and execute the action. Otherwise create a service connection and execute
     * the action there.
     *
     * @param dataServiceRequest a request to be executed
     */
    private void executeServiceRequest(Runnable dataServiceRequest) {
        // If the connection attempt fails, the deferred request is never run and the caller gets
        // no signal beyond logErrorType.
        if (myBillingClient.e()) {
            LogUtil.d(TAG, "executeServiceRequest 1");
            dataServiceRequest.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            LogUtil.d(TAG, "executeServiceRequest 2");
            startServiceConnection(dataServiceRequest);
        }
    }

    /**
     * 开启 Google Play billing flow.
     *
     * @param skuDetails 启动billing flow的参数
     */
    public void launchBillingFlow(SkuDetails skuDetails, Activity activity) {
        LogUtil.d(TAG, "Launching in-app purchase flow.");
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();

        skuDetailsList.add(skuDetails);
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (SkuDetails oneSkuDetails : skuDetailsList) {
            if (oneSkuDetails == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        // All SKUs must share type and package name, Play Pass subscriptions excepted
        if (skuDetailsList.size() > 1) {
            SkuDetails firstSkuDetails = skuDetailsList.get(0);
            String firstSkuType = firstSkuDetails.b();
            for (SkuDetails oneSkuDetails : skuDetailsList) {
                if (!firstSkuType.equals("play_pass_subs") && !oneSkuDetails.b().equals("play_pass_subs")
                        && !firstSkuType.equals(oneSkuDetails.b())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackageName = firstSkuDetails.c();
            for (SkuDetails oneSkuDetails : skuDetailsList) {
                if (!firstSkuType.equals("play_pass_subs") && !oneSkuDetails.b().equals("play_pass_subs")
                        && !firstPackageName.equals(oneSkuDetails.c())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        // Built from the single-element list. Field a is true only when the first details' c() is
        // non-empty.
        ko purchaseParams = new ko();
        purchaseParams.a = !skuDetailsList.get(0).c().isEmpty();
        purchaseParams.b = null;
        purchaseParams.d = null;
        purchaseParams.c = null;
        purchaseParams.e = 0;
        purchaseParams.f = skuDetailsList;
        purchaseParams.g = false;
        myBillingClient.f(activity,purchaseParams);
    }

    /**
     * 发起购买
     * Initiate the billing flow for an in-app purchase.
     *
     * @param activity  开启intent的 activity
     * @param productId The product SKU to purchase.
     */
    public void initiatePurchaseFlow(final Activity activity, final String productId) {

        // The fast path needs stored details with a non-null a and e() true. A fresh SkuDetails is
        // rebuilt from a, so the type check in the other overload still applies.
        SkuDetails tmpSkuDetails = localSkuDetailsMap.get(productId);
        if (tmpSkuDetails != null && tmpSkuDetails.a!=null && myBillingClient.e()){
            try {
                SkuDetails tmpJson = new SkuDetails(tmpSkuDetails.a);

                initiatePurchaseFlow(activity, tmpJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            LogUtil.d(TAG, "OriginalJson  null，不能发起购买");
            //重建连接
            if (!myBillingClient.e()) {
                // Without a connection the old client is released and replaced, then connection
                // starts. With a connection only the catalogue is refreshed, so a missing product
                // gets a chance to arrive.
                myBillingClient.c();
                if (context == null){
                    throw new IllegalArgumentException("Please provide a valid Context.");
                }
                // Start setting up BillingClient.
                myBillingClient = new io(null, true, context, this);
                connectToPlayBillingService();

            }else {

                IAPUtils.querySkuDetailsAndPurchases();
            }

            LogUtil.d(TAG, "本地没有订单，拉取...延时3秒");
            Timer timer = new Timer();
            // A single retry after 3000 ms on the Timer's thread. If the product is still missing
            // or e() is false, native gets failure code 3 with an empty product id.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "延时3秒 时间到了");
                    // The dialog is shown after scheduling and dismissed at the start of the
                    // retry, whatever its outcome.
                    IAPUtils.cancelProgressDialog();
                    SkuDetails refreshedSkuDetails = localSkuDetailsMap.get(productId);
                    if (refreshedSkuDetails != null && refreshedSkuDetails.a!=null && myBillingClient.e()){
                        LogUtil.d(TAG, "延时3秒 获取到本地订单");
                        try {
                            SkuDetails tmpJson = new SkuDetails(refreshedSkuDetails.a);
                            initiatePurchaseFlow(activity, tmpJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        LogUtil.d(TAG, "延时3秒 还是没有本地订单");
                        IAPUtils.runNativeOnFailed("",3);
                    }
                    // Cancels only this task; the retry runs once.
                    cancel();
                }
            }, 3000);
            IAPUtils.buildProgressDialog();

        }
    }

    /**
     * 恢复历史订单
     */
    private void restoreAccountHistoryProduct() {
        LogUtil.d(TAG,  "准备恢复");
        Runnable queryToExecute = () -> {
            // Deferred through executeServiceRequest, so it waits for setup; the result goes to
            // the shared js0.a listener.
            myBillingClient.g("inapp", js0.a);
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * 查询所有历史订单
     */
    public void queryPurchasesHistoryEx() {
        // Returns silently without a connection; unlike executeServiceRequest, it does not
        // reconnect or queue.
        if (!myBillingClient.e()) {
            return;
        }

        // Both types are queried back to back. Each record's a is forwarded to native only when
        // the code is 0, so failures are dropped quietly.
        myBillingClient.g("inapp", new no() {
            @Override
            public void onPurchaseHistoryResponse(lo responseCode, List<PurchaseHistoryRecord> purchasesList) {
                if (responseCode.a == 0) {
                    LogUtil.d(TAG, "myBillingClient queryPurchaseHistoryAsync inapp return");
                    for (PurchaseHistoryRecord purchase : purchasesList) {
                        IAPUtils.runNativeOnGetPurchasesHistory(purchase.a);
                    }
                }
            }
        });

        myBillingClient.g("subs", new no() {
            @Override
            public void onPurchaseHistoryResponse(lo billingResult, List<PurchaseHistoryRecord> purchasesList) {
                if (billingResult.a == 0) {
                    LogUtil.d(TAG, "myBillingClient queryPurchaseHistoryAsync subs return");
                    for (PurchaseHistoryRecord purchase : purchasesList) {
                        IAPUtils.runNativeOnGetPurchasesHistory(purchase.a);
                    }
                }
            }
        });
    }

    /**
     * 获取Google Plat 服务器本地的订单
     */
    private void getPurchaseHistory() {
        final String skuType = "subs";

        no purchaseHistoryResponseListener = new no() {
            @Override
            public void onPurchaseHistoryResponse(lo billingResult, List<PurchaseHistoryRecord> purchasesList) {
                if (billingResult.a == 0) {
                    LogUtil.d(TAG, "ss");
                    for (PurchaseHistoryRecord purchase : purchasesList) {
                        String oriJson = purchase.a;
                    }
                }
            }
        };
        //Run Subs history;
        myBillingClient.g(skuType, purchaseHistoryResponseListener);
    }

    /**
     * 查询历史记录
     */
    public void queryPurchasesHistory() {
        // Returns silently without a connection, as used by onResume and the already-owned path of
        // onPurchasesUpdated.
        if (!myBillingClient.e()) {
            return;
        }

        // A direct call to h that reads the list from its a field, for "inapp" only. Subscriptions
        // are not re-synced here, and each returned purchase goes through handlePurchasesHistory.
        List<Purchase> purchasesList = myBillingClient.h("inapp").a;
        if (purchasesList!=null && purchasesList.size()>0){
            for (Purchase purchase : purchasesList) {
                handlePurchasesHistory(purchase);
            }
        }
    }
}
