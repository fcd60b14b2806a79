/*
 * Barcode symbologies a scanned item can report, plus UNKNOWN; BarcodeItem parcels each value by
 * its name.
 */
package io.gallero.sdk.barcode.entity

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
enum class BarcodeFormat {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UNKNOWN;
}
