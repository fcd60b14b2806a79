/*
 * Holds the SapManager and BlobManager passed to its constructor in final fields; no method is
 * shown, and neither argument is checked for null.
 */
package io.gallero.sdk.process;

import io.gallero.sap.SapManager;

import net.syvodor.snap.blob.BlobManager;

/**
 * Estimates how blurred an image is. GalleroSDK hands it out; it holds what its factory gives it.
 */
public class BlurEstimator {

    private final SapManager sapManager;
    private final BlobManager blobManager;

    public BlurEstimator(SapManager sapManager, BlobManager blobManager) {
        this.sapManager = sapManager;
        this.blobManager = blobManager;
    }
}
