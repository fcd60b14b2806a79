/*
 * Contract for barcode detection on four image sources. The configuration calls switch scanning,
 * the format filter, sensitivity and preview-frame saving; per the interface comment, turning
 * scanning off makes the detect and decode calls return null. Results are nullable, so callers
 * must handle null from every detect and decode call.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

/**
 * Detects barcodes (1D/2D) in a camera frame (NV21), a JPEG, an RGBA buffer or a bitmap.
 * Every detect or decode call returns null when nothing can be returned (scanning off, no licence).
 */
interface GalleroBarcodeDetector {

    fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean)

    fun enableBarcodeScan(barcodeScanEnabled: Boolean)

    fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean)

    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>)

    /**
     * decodeWithState and detectFromNv21 each have an overload with a finder rectangle.
     * decodeWithState's needs a non-null Rect, while detectFromNv21's accepts null.
     */
    fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect): BarcodeScanningResult?

    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeScanningResult?

    fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanningResult?
}
