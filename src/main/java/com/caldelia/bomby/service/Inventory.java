package com.caldelia.bomby.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases found by an inventory query, by sku.
 */
public final class Inventory {

    /** The verified purchases, keyed by sku. */
    private final Map<String, Purchase> purchases = new HashMap<>();

    /** Returns the purchase of the given sku, or null if it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Adds a purchase, replacing any earlier one of the same sku. */
    void addPurchase(Purchase purchase) {
        purchases.put(purchase.sku, purchase);
    }

}
