/*
 * Holds the SapManager and BlobManager passed to its constructor in final fields; no method is
 * shown, and neither argument is checked for null.
 */
package net.syvodor.snap.chequescanner;

import io.gallero.sap.SapManager;

import net.syvodor.snap.blob.BlobManager;

/**
 * Scanner of cheques. GalleroSDK hands it out; it holds what its factory gives it.
 */
public class ChequeScanner {

    private final SapManager sapManager;
    private final BlobManager blobManager;

    public ChequeScanner(SapManager sapManager, BlobManager blobManager) {
        this.sapManager = sapManager;
        this.blobManager = blobManager;
    }
}
