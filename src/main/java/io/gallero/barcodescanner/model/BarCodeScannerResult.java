/*
 * Immutable pair set only by the constructor. The list is stored as given, not copied, so the
 * caller's later changes to it show through.
 */
package io.gallero.barcodescanner.model;

import java.util.List;

/**
 * What BarCodeScanner returns. success is true when at least one barcode was found.
 */
public class BarCodeScannerResult {

    public final boolean success;
    public final List<BarCodeItem> detectedBarCodes;

    public BarCodeScannerResult(boolean success, List<BarCodeItem> detectedBarCodes) {
        this.success = success;
        this.detectedBarCodes = detectedBarCodes;
    }
}
