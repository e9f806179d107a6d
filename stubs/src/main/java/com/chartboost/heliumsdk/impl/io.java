/*
 * Local billing client that reads products from stubs/play-products.json and keeps owned purchases
 * and history in the preferences file "play-store". A purchase flow buys only while paid is true.
 */
package com.chartboost.heliumsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Play Billing client (Google Play is not on this machine): a local store. It
 * connects at once, reads its catalogue from stubs/play-products.json and keeps the account's
 * owned purchases and purchase history in the device's SharedPreferences "play-store". A purchase
 * flow answers unpaid (code 1, no purchase) unless a test sets {@link #paid}; then it records a
 * purchased, unacknowledged purchase and reports it. The signature is the purchase's SHA-256.
 */
public class io extends ho {
    /** Whether a purchase flow pays; only tests set it. */
    public static boolean paid = false;

    private static final String[] TYPES = {"inapp", "subs"};

    private final Context context;
    private final po purchasesUpdatedListener;
    private boolean ready;

    public io(String unused, boolean enablePendingPurchases, Context context, po listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    @Override
    public void a(fo params, go listener) {
        listener.onAcknowledgePurchaseResponse(update(params.a, true));
    }

    @Override
    public void b(mo params, so listener) {
        listener.onConsumeResponse(update(params.a, false), params.a);
    }

    @Override
    public void c() {
        ready = false;
    }

    @Override
    public lo d(String feature) {
        return new lo(0, "");
    }

    @Override
    public boolean e() {
        return ready;
    }

    @Override
    public lo f(Activity activity, ko params) {
        SkuDetails sku = params.f.get(0);
        lo result = new lo(1, "User canceled");
        List<Purchase> bought = null;
        try {
            if (paid && owned(sku.b()).stream().anyMatch(p -> p.d().contains(sku.a()))) {
                result = new lo(7, "Item already owned");
            } else if (paid) {
                JSONObject purchase = new JSONObject()
                        .put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", context.getPackageName())
                        .put("productId", sku.a())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 1)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("acknowledged", false)
                        .put("autoRenewing", sku.b().equals("subs"));
                write("owned:" + sku.b(), read("owned:" + sku.b()).put(purchase.toString()));
                write("history:" + sku.b(), read("history:" + sku.b()).put(purchase.toString()));
                bought = new ArrayList<>();
                bought.add(purchase(purchase.toString()));
                result = new lo(0, "");
            }
        } catch (JSONException e) {
            result = new lo(6, e.getMessage());
        }
        // In this stub the listener runs before the flow call returns, unlike Play Billing, where
        // the result follows the user's action on the purchase screen.
        purchasesUpdatedListener.onPurchasesUpdated(result, bought);
        return new lo(0, "");
    }

    @Override
    public void g(String skuType, no listener) {
        JSONArray history = read("history:" + skuType);
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (int i = 0; i < history.length(); i++) {
            records.add(new PurchaseHistoryRecord(history.optString(i)));
        }
        listener.onPurchaseHistoryResponse(new lo(0, ""), records);
    }

    @Override
    public to h(String skuType) {
        try {
            return new to(owned(skuType));
        } catch (JSONException e) {
            return new to(null);
        }
    }

    @Override
    public void i(String skuType, oo listener) {
        to result = h(skuType);
        listener.onQueryPurchasesResponse(new lo(result.a == null ? 6 : 0, ""), result.a);
    }

    @Override
    public void j(qo params, ro listener) {
        List<SkuDetails> found = new ArrayList<>();
        try {
            JSONArray catalogue = new JSONArray(new String(
                    Files.readAllBytes(Paths.get("stubs/play-products.json")), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                SkuDetails sku = new SkuDetails(catalogue.getJSONObject(i).toString());
                if (sku.b().equals(params.a) && params.b.contains(sku.a())) {
                    found.add(sku);
                }
            }
        } catch (IOException | JSONException e) {
            listener.onSkuDetailsResponse(new lo(6, e.toString()), null);
            return;
        }
        listener.onSkuDetailsResponse(new lo(0, ""), found);
    }

    @Override
    public void k(jo listener) {
        ready = true;
        listener.onBillingSetupFinished(new lo(0, ""));
    }

    /** Marks the owned purchase with this token acknowledged, or removes it (consume). */
    private lo update(String token, boolean acknowledge) {
        try {
            for (String type : TYPES) {
                JSONArray owned = read("owned:" + type);
                for (int i = 0; i < owned.length(); i++) {
                    JSONObject purchase = new JSONObject(owned.getString(i));
                    if (purchase.optString("purchaseToken").equals(token)) {
                        if (acknowledge) {
                            owned.put(i, purchase.put("acknowledged", true).toString());
                        } else {
                            owned.remove(i);
                        }
                        write("owned:" + type, owned);
                        return new lo(0, "");
                    }
                }
            }
        } catch (JSONException e) {
            return new lo(6, e.getMessage());
        }
        return new lo(8, "Item not owned");
    }

    private List<Purchase> owned(String skuType) throws JSONException {
        JSONArray owned = read("owned:" + skuType);
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < owned.length(); i++) {
            purchases.add(purchase(owned.getString(i)));
        }
        return purchases;
    }

    private Purchase purchase(String json) throws JSONException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            // In this stub the signature is a SHA-256 digest of the JSON, not an RSA signature
            // made by Google Play.
            return new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("play-store", Context.MODE_PRIVATE);
    }

    private JSONArray read(String key) {
        try {
            return new JSONArray(store().getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void write(String key, JSONArray value) {
        store().edit().putString(key, value.toString()).apply();
    }
}
