/*
 * Stand-in for the Google Play Billing library (not to be had here), which answers unpaid: no
 * purchase exists unless a test marks one, and a purchase flow ends without payment.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
