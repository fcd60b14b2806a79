/*
 * Wraps a BarCodeScanner, built from a model file path that BlobManager supplies, and turns raw
 * frames (NV21, JPEG, RGBA or Bitmap) into BarcodeScanningResult values. Every detection call
 * first checks the enable flag and the SapManager license for SdkFeature.Barcode, and returns null
 * if either fails. It then passes the current format filter to the scanner and converts the
 * scanner's output through processResult. The setters change shared state that later calls read:
 * the filter list, the scan and preview-frame flags, and the scanner's high sensitivity mode.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect

import io.gallero.barcodescanner.BarCodeScanner
import io.gallero.barcodescanner.model.BarCodeScannerResult
import io.gallero.barcodescanner.model.BarCodeType
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.util.ImageUtil

import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

/**
 * Allows to detect barcodes (1D/2D) from a given image.
 *
 * For default configuration just call one of the implemented [detectFromBitmap], [detectFromNv21], [detectFromJpeg] or
 * [detectFromRgba] methods.
 *
 * Advanced configuration can be done via [setBarcodeFormatsFilter],
 * [saveCameraPreviewFrame], [enableBarcodeScan] and [setupHighSensitivityMode].
 */
class DefaultGalleroBarcodeDetector(
    blobManager: BlobManager
) : GalleroBarcodeDetector {

    private val logger: Logger = LoggerProvider.getLogger()
    /**
     * Core scanner types passed to every scanner call; the list is empty until
     * setBarcodeFormatsFilter is called, which replaces it wholesale rather than appending to it.
     */
    private val barcodeFormatsFilter = mutableListOf<BarCodeType>()
    private val barcodeScanEnabled = AtomicBoolean(true)
    /**
     * When true, processResult attaches a Bitmap of the input frame to results that contain at
     * least one barcode.
     */
    private val saveCameraPreviewFrame = AtomicBoolean(false)
    /**
     * Built once per detector; if reading the model path throws IOException, constructing the
     * detector fails with a RuntimeException instead.
     */
    private val scanner = BarCodeScanner(
        try {
            blobManager.barcodeScannerModelFile.path
        } catch (e: IOException) {
            throw RuntimeException("Barcode scanner model blob is not available.")
        }
    )

    private val sapManager: SapManager = SapSingleton.getInstance()

    override fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) = this.saveCameraPreviewFrame.set(saveCameraPreviewFrame)

    override fun enableBarcodeScan(barcodeScanEnabled: Boolean) = this.barcodeScanEnabled.set(barcodeScanEnabled)

    /**
     * Forwarded straight to the scanner, so it takes effect on the next detection call without
     * touching this class's own state.
     */
    override fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean) = scanner.setHighSensitivityMode(highSensitivityModeEnabled)

    @Synchronized
    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        // Clearing first means an empty argument leaves no filter entries; formats without a
        // mapping are added as BarCodeType.UNKNOWN.
        barcodeFormatsFilter.clear()
        barcodeFormatsFilter.addAll(barcodeFormats.map { getCoreFormat(it) })
    }


    /**
     * Holds the instance lock, which setBarcodeFormatsFilter also takes, so the filter cannot be
     * rewritten while these frame decodes run.
     */
    @Synchronized
    override fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? =
        detectFromNv21(nv21, width, height, frameOrientation)

    @Synchronized
    override fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect): BarcodeScanningResult? =
        detectFromNv21(nv21, width, height, frameOrientation, finderRect)

    override fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? =
        detectFromNv21(nv21, width, height, frameOrientation, null)

    override fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeScanningResult? {
        // Both guards return null before any decoding, so a disabled or unlicensed detector gives
        // the same null as an unsuccessful scan.
        if (barcodeScanningDisabled) return null
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) return null

        // A null finderRect scans the whole frame; otherwise only the given area is searched.
        val codeScannerResult = when (finderRect) {
            null -> scanner.detectAndDecode(nv21, barcodeFormatsFilter, width, height, frameOrientation)
            else -> scanner.detectAndDecodeInArea(nv21, barcodeFormatsFilter, finderRect, width, height, frameOrientation)
        }

        // The NV21-to-Bitmap conversion, using the same orientation, runs only if a preview frame
        // is actually attached.
        return codeScannerResult.processResult { ImageUtil.convertNV21ToBitmap(nv21, width, height, frameOrientation) }
    }

    override fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        if (barcodeScanningDisabled) return null
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) return null

        val codeScannerResult = scanner.detectAndDecodeJPEG(jpeg, barcodeFormatsFilter, width, height, frameOrientation)

        // The preview is decoded from the JPEG bytes as stored, without applying frameOrientation.
        return codeScannerResult.processResult { BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) }
    }

    override fun detectFromRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        if (barcodeScanningDisabled) return null
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) return null

        val codeScannerResult = scanner.detectAndDecodeRgba(img, barcodeFormatsFilter, width, height, frameOrientation)

        // The preview copies img as ARGB_8888 pixels, so img needs at least width * height * 4
        // bytes; for example, 640 x 480 needs 1,228,800.
        return codeScannerResult.processResult { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(img)) } }
    }

    override fun detectFromBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanningResult? {
        if (barcodeScanningDisabled) return null
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) return null

        val codeScannerResult = scanner.detectAndDecodeBitmap(bitmap, barcodeFormatsFilter, frameOrientation)

        // The caller's own bitmap is reused as the preview, not copied.
        return codeScannerResult.processResult { bitmap }
    }

    /**
     * compareAndSet(false, false) leaves the flag unchanged and returns true exactly when scanning
     * is currently disabled.
     */
    private val barcodeScanningDisabled
        get() = barcodeScanEnabled.compareAndSet(false, false)

    private inline fun BarCodeScannerResult?.processResult(createPreview: () -> Bitmap): BarcodeScanningResult? {
        // A null scanner result, or one without success, yields null; a successful scan with no
        // barcodes yields a result with an empty list.
        if (this == null || !success) return null
        val result = detectedBarCodes
            .map {
                // A null rawString becomes empty text and null bytes; otherwise the bytes are the
                // UTF-8 encoding of the string.
                BarcodeItem(
                    it.rawString.orEmpty(),
                    it.rawString?.toByteArray(),
                    null,
                    getAppFormat(it.type),
                    it.documentFormat,
                    null,
                    it.image
                )
            }
        // Because the function is inline, createPreview is evaluated only on this branch, which
        // skips the Bitmap work when no barcode was found or previews are off.
        return if (saveCameraPreviewFrame.get() && result.isNotEmpty()) {
            BarcodeScanningResult(result, previewFrame = createPreview())
        } else {
            BarcodeScanningResult(result)
        }
    }

    private fun getAppFormat(coreFormat: BarCodeType?): BarcodeFormat {
        // Null and any core type without an entry below both map to UNKNOWN.
        if (coreFormat == null) return BarcodeFormat.UNKNOWN
        return when (coreFormat) {
            BarCodeType.AZTEC -> BarcodeFormat.AZTEC
            BarCodeType.CODABAR -> BarcodeFormat.CODABAR
            BarCodeType.CODE_39 -> BarcodeFormat.CODE_39
            BarCodeType.CODE_93 -> BarcodeFormat.CODE_93
            BarCodeType.CODE_128 -> BarcodeFormat.CODE_128
            BarCodeType.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
            BarCodeType.EAN_8 -> BarcodeFormat.EAN_8
            BarCodeType.EAN_13 -> BarcodeFormat.EAN_13
            BarCodeType.ITF -> BarcodeFormat.ITF
            BarCodeType.PDF_417 -> BarcodeFormat.PDF_417
            BarCodeType.QR_CODE -> BarcodeFormat.QR_CODE
            BarCodeType.RSS_14 -> BarcodeFormat.RSS_14
            BarCodeType.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
            BarCodeType.UPC_A -> BarcodeFormat.UPC_A
            BarCodeType.UPC_E -> BarcodeFormat.UPC_E
            else -> BarcodeFormat.UNKNOWN
        }
    }

    /**
     * Inverse of getAppFormat for the fifteen shared formats; anything else, including UNKNOWN,
     * becomes BarCodeType.UNKNOWN.
     */
    private fun getCoreFormat(barcodeFormat: BarcodeFormat): BarCodeType {
        return when (barcodeFormat) {
            BarcodeFormat.AZTEC -> BarCodeType.AZTEC
            BarcodeFormat.CODABAR -> BarCodeType.CODABAR
            BarcodeFormat.CODE_39 -> BarCodeType.CODE_39
            BarcodeFormat.CODE_93 -> BarCodeType.CODE_93
            BarcodeFormat.CODE_128 -> BarCodeType.CODE_128
            BarcodeFormat.DATA_MATRIX -> BarCodeType.DATA_MATRIX
            BarcodeFormat.EAN_8 -> BarCodeType.EAN_8
            BarcodeFormat.EAN_13 -> BarCodeType.EAN_13
            BarcodeFormat.ITF -> BarCodeType.ITF
            BarcodeFormat.PDF_417 -> BarCodeType.PDF_417
            BarcodeFormat.QR_CODE -> BarCodeType.QR_CODE
            BarcodeFormat.RSS_14 -> BarCodeType.RSS_14
            BarcodeFormat.RSS_EXPANDED -> BarCodeType.RSS_EXPANDED
            BarcodeFormat.UPC_A -> BarCodeType.UPC_A
            BarcodeFormat.UPC_E -> BarCodeType.UPC_E
            else -> BarCodeType.UNKNOWN
        }
    }
}
