/*
 * Holds the SapManager and BlobManager passed to its constructor in final fields; no method is
 * shown and neither argument is checked for null.
 */
package io.gallero.sdk.filterpredictor;

import io.gallero.sap.SapManager;

import net.syvodor.snap.blob.BlobManager;

/**
 * Suggests the image filter for a page. GalleroSDK hands it out; it holds what its factory gives it.
 */
public class FilterPredictor {

    private final SapManager sapManager;
    private final BlobManager blobManager;

    public FilterPredictor(SapManager sapManager, BlobManager blobManager) {
        this.sapManager = sapManager;
        this.blobManager = blobManager;
    }
}
