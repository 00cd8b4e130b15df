/*
 * Stand-in for Google Play's billing service, which is not rebuilt here. It prices the four
 * remove-ads plans from its own list and answers every purchase unpaid.
 */
package com.example.triiip_pc.bibleprototype.billing;

import java.util.HashMap;
import java.util.Map;

public class BillingStandIn {

    private static final Map<String, String> PRICES = new HashMap<>();

    static {
        PRICES.put("remove_ads_month", "$0.99");
        PRICES.put("remove_ads_6_month", "$4.99");
        PRICES.put("remove_ads_year", "$8.99");
        PRICES.put("remove_ads_lifetime", "$19.99");
    }

    public static String getPrice(String planId) {
        return PRICES.get(planId);
    }

    /**
     * Returns whether the plan was paid for: never, here.
     */
    public static boolean purchase(String planId) {
        return false;
    }
}
