/*
 * Keeps the SapManager and BlobManager it is built with in final fields; beyond the constructor it
 * has no members.
 */
package net.syvodor.snap.payformscanner;

import io.gallero.sap.SapManager;

import net.syvodor.snap.blob.BlobManager;

/**
 * Scanner of pay forms (bank transfers). GalleroSDK hands it out; it holds what its factory gives it.
 */
public class PayFormScanner {

    /**
     * Set once in the constructor and never replaced.
     */
    private final SapManager sapManager;
    private final BlobManager blobManager;

    public PayFormScanner(SapManager sapManager, BlobManager blobManager) {
        this.sapManager = sapManager;
        this.blobManager = blobManager;
    }
}
