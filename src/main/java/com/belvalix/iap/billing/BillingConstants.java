package com.belvalix.iap.billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The products sold in the game.
 */
public final class BillingConstants {
    private BillingConstants() {}

    /**
     * Returns the product ids of a type: "inapp" gives the sticks, which are non-consumables;
     * there are no subscriptions.
     */
    public static List<String> getSkuList(String billingType) {
        if (billingType.equals("inapp")) {
            return Arrays.asList("billiards_pooking_release_stick_1001",
                    "billiards_pooking_release_stick_1002", "billiards_pooking_release_stick_1003");
        }
        return new ArrayList<>();
    }
}
