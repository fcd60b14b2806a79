/*
 * Stand-in for the Google Play Billing library (not to be had here), which answers unpaid: no
 * purchase exists unless a test marks one, and a purchase flow ends without payment.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds only a SKU, without the purchase token, state or signed JSON of the library's purchase.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
