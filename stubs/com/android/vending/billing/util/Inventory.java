// Stand-in for Google Play billing's Inventory (see IabHelper): the purchases an account owns, by sku.
package com.android.vending.billing.util;

import java.util.Map;

/**
 * No SkuDetails, unlike the sample.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, Purchase> purchases) {
        mPurchaseMap = purchases;
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
