/*
 * Stand-in for the Google Mobile Ads SDK (not to be had here): a plain request object that the
 * interstitial stand-in accepts and never fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * Has no targeting setters such as keywords, only build().
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
