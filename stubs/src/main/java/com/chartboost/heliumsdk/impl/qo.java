package com.chartboost.heliumsdk.impl;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Play Billing library's SkuDetailsParams: a the product type, b the product ids. */
public class qo {
    public String a;
    public List<String> b;

    /** Its builder. */
    public static class a {
        public String a;
        public List<String> b;

        public a a(List<String> skuList) {
            b = new ArrayList<>(skuList);
            return this;
        }
    }
}
