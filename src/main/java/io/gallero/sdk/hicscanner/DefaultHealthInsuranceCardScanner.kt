package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.hicscanner.HICRecognizer
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

import java.io.IOException

import javax.inject.Inject

import net.syvodor.snap.blob.BlobManager

/**
 * Implements {@link HealthInsuranceCardScanner HealthInsuranceCardScanner} that uses {@link HICRecognizer HICRecognizer}
 * to detect and recognize values on health insurance cards.
 *
 * This class is intended to be used as a delegate for {@link HealthInsuranceCardScannerFrameHandler HealthInsuranceCardScannerFrameHandler}.
 */
class DefaultHealthInsuranceCardScanner @Inject constructor(blobManager: BlobManager) : HealthInsuranceCardScanner {

    /** Contains the path to the directory containing the `*.traineddata` files for the OCR engine. */
    private val traineddataPath: String = try {
        // The path is resolved once, when the object is built; reinitWithValidationType reuses
        // this stored value and does not query the blob manager again.
        blobManager.ocrBlobsDirectory.path
    } catch (e: IOException) {
        // An IOException from locating the OCR blob directory becomes an unchecked
        // RuntimeException. Construction, and so injection, then fails, and no instance exists
        // without a traineddata path.
        throw RuntimeException("HIC scanner OCR blob is not available.")
    }

    /** The internal `hicRecognizer` object. */
    private var hicRecognizer: HICRecognizer = HICRecognizer(
            traineddataPath,
            HealthInsuranceCardValidationType.ValidationAutoSupported)


    /**
     * Detects & recognizes a health insurance card on NV21 raw data.
     *
     * @param image       NV21 image data.
     * @param width       Width of the image in pixels.
     * @param height      Height of the image in pixels.
     * @param orientation Orientation as additional hint if the image is rotated; {0, 90, 180, 270} are valid values.
     * @return If a document is found and computed, HealthInsuranceCardRecognitionResult is returned. Otherwise `null` is returned.
     */
    override fun detectAndRecognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? = hicRecognizer.detectAndRecognizeFromNV21(
            image, width, height, orientation)

    /**
     * Detects & recognizes a health insurance card on bitmap data.
     *
     * @param image          Bitmap image data.
     * @param orientation    Orientation as additional hint if the image is rotated; {0, 90, 180, 270} are valid values.
     * @return If a document is found and computed, HealthInsuranceCardRecognitionResult is returned. Otherwise `null` is returned.
     */
    override fun detectAndRecognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult? = hicRecognizer.detectAndRecognizeFromBitmap(
            image, orientation)

    /**
     * Detects & recognizes a health insurance card on JPEG data.
     *
     * @param image          JPEG image data.
     * @param orientation    Image orientation as additional hint: {0, 90, 180, 270} are valid values.
     * @return If a document is found and computed, HealthInsuranceCardRecognitionResult is returned. Otherwise `null` is returned.
     */
    override fun detectAndRecognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int) : HealthInsuranceCardRecognitionResult? = hicRecognizer.detectAndRecognizeFromJPEG(
            image, width, height, orientation)

    /**
     * Detects & recognizes a health insurance card on NV21 raw data with a middle frame.
     *
     * @param image       NV21 image data.
     * @param width       Width of the image in pixels.
     * @param height      Height of the image in pixels.
     * @param orientation Orientation as additional hint if the image is rotated; {0, 90, 180, 270} are valid values.
     * @param finderRect  Rectangle that identifies an area on the image in which recognition will be performed. Coordinates are expected to be mapped for the image width and height.
     *                    If this area contains mostly a rectangles shape on image this shape will be detected as a document.
     *                    If only document's safely visible content in the middle of the document on the image, then only this area will be decoded.
     * @return If a document is found and computed, HealthInsuranceCardRecognitionResult is returned. Otherwise `null` is returned.
     */
    override fun detectAndRecognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult? = hicRecognizer.detectAndRecognizeInAreaFromNV21(
            image, width, height, finderRect, orientation)

    /**
     * Tries to recognize a health insurance card within an image.
     *
     * @param image       NV21 image data.
     * @param width       Width of the image in pixels.
     * @param height      Height of the image in pixels.
     * @param orientation Orientation as additional hint if the image is rotated; {0, 90, 180, 270} are valid values.
     * @return If a document is found and computed, HealthInsuranceCardRecognitionResult is returned. Otherwise `null` is returned.
     */
    override fun recognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? = hicRecognizer.recognizeFromNV21(
            image, width, height, orientation)

    /**
     * Tries to recognize a health insurance card within a Bitmap image.
     *
     * @param image          Bitmap image data.
     * @param orientation    Orientation as additional hint if the image is rotated; {0, 90, 180, 270} are valid values.
     * @return If a document is found and computed, HealthInsuranceCardRecognitionResult is returned. Otherwise `null` is returned.
     */
    override fun recognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult? = hicRecognizer.recognizeFromBitmap(
            image, orientation)

    /**
     * Tries to recognize a health insurance card within a JPEG image.
     *
     * @param image          JPEG image data.
     * @param orientation    Image orientation as additional hint: {0, 90, 180, 270} are valid values.
     * @return If a document is found and computed, HealthInsuranceCardRecognitionResult is returned. Otherwise `null` is returned.
     */
    override fun recognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int) : HealthInsuranceCardRecognitionResult? = hicRecognizer.recognizeFromJPEG(
            image, width, height, orientation)

    /**
     * Recognizes a health insurance card on NV21 raw data within a finder area.
     *
     * @param image       NV21 image data.
     * @param width       Width of the image in pixels.
     * @param height      Height of the image in pixels.
     * @param orientation Orientation as additional hint if the image is rotated; {0, 90, 180, 270} are valid values.
     * @param finderRect  Rectangle that identifies an area on the image in which recognition will be performed. Coordinates are expected to be mapped for the image width and height.
     *                    If this area contains mostly a rectangles shape on image this shape will be detected as a document.
     *                    If only document's safely visible content in the middle of the document on the image, then only this area will be decoded.
     * @return If a document is found and computed, HealthInsuranceCardRecognitionResult is returned. Otherwise `null` is returned.
     */
    override fun recognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult? = hicRecognizer.recognizeInAreaFromNV21(
            image, width, height, finderRect, orientation)

    /**
     * Reinitializes this object with the another validation type.
     *
     * @param validationType Declared a health insurance card validation Type to be used for further recognition.
     */
    override fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType) {
        // Builds a new recognizer with the same traineddata path instead of changing the current
        // one. The previous instance is simply dropped. A call that already read the field
        // finishes on the old recognizer. Until this runs, recognition uses
        // ValidationAutoSupported from the initializer.
        hicRecognizer = HICRecognizer(
                traineddataPath,
                validationType)
    }
}
