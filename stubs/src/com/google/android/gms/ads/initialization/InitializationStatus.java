/*
 * Stand-in for the Google Mobile Ads SDK (not to be had here): the status handed to the
 * completion listener.
 */
package com.google.android.gms.ads.initialization;

/**
 * Empty; the SDK's status also maps each adapter to its state.
 */
public class InitializationStatus {
}
