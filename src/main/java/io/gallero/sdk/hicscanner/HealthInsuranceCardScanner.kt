/*
 * Declares a health insurance card reader over four input forms: raw frames, JPEG bytes, bitmaps,
 * and raw frames with a finder rectangle. Each form has a detectAndRecognize method and a
 * recognize method, and each returns a HealthInsuranceCardRecognitionResult or null.
 * reinitWithValidationType takes a HealthInsuranceCardValidationType and returns nothing.
 */
package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

/**
 * Detects and recognizes health insurance cards in NV21 frames, JPEGs and bitmaps. Each call
 * returns null when nothing can be returned.
 */
interface HealthInsuranceCardScanner {

    /**
     * The byte-array variants take width and height in pixels, the JPEG ones too, while the bitmap
     * variants take only the orientation; the finder variants also take a Rect.
     */
    fun detectAndRecognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun detectAndRecognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun detectAndRecognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun detectAndRecognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult?

    fun recognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun recognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun recognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun recognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult?

    fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType)
}
