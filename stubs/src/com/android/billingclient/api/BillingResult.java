/*
 * Stand-in for the Google Play Billing library (not to be had here), which answers unpaid: no
 * purchase exists unless a test marks one, and a purchase flow ends without payment.
 */
package com.android.billingclient.api;

/**
 * Carries only a response code; the library's result also has a debug message.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
