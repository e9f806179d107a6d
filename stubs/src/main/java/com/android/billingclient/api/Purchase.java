package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing library's Purchase (obfuscated fields as the program reads them):
 * a the purchase JSON, b its signature, c the parsed JSON.
 */
public class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        a = json;
        b = signature;
        c = new JSONObject(json);
    }

    /** Purchase state: 1 purchased, 2 pending. */
    public int a() {
        return c.optInt("purchaseState", 1);
    }

    public long b() {
        return c.optLong("purchaseTime");
    }

    public String c() {
        return c.optString("purchaseToken");
    }

    /** The product ids of this purchase. */
    public ArrayList<String> d() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(c.optString("productId"));
        return ids;
    }
}
