/*
 * Stand-in for the Google Play Billing library (not to be had here), which answers unpaid: no
 * purchase exists unless a test marks one, and a purchase flow ends without payment.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignores the SKU details, unlike the library, where they choose the item the purchase
         * flow sells.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
