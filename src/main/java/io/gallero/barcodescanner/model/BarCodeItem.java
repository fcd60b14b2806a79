/*
 * Fields are public and final, so the result is read directly and cannot be changed after
 * construction. Readers must null-check documentFormat and image before use.
 */
package io.gallero.barcodescanner.model;

import android.graphics.Bitmap;

/**
 * One barcode the scanner found: its text, its symbology, the document parsed from it (if any)
 * and its image (if any).
 */
public class BarCodeItem {

    public final String rawString;
    public final BarCodeType type;
    public final BarCodeScannerDocumentFormat documentFormat;
    public final Bitmap image;

    public BarCodeItem(String rawString, BarCodeType type, BarCodeScannerDocumentFormat documentFormat, Bitmap image) {
        this.rawString = rawString;
        this.type = type;
        this.documentFormat = documentFormat;
        this.image = image;
    }
}
