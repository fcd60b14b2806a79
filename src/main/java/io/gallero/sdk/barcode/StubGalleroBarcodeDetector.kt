/*
 * Satisfies GalleroBarcodeDetector without scanning: every configuration call is a no-op and every
 * detection call returns null. Each detection call still invokes the license check for
 * SdkFeature.Barcode when a SapManager was supplied and discards the outcome, so a null manager
 * skips the check entirely.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

class StubGalleroBarcodeDetector(private val sapManager: SapManager?) : GalleroBarcodeDetector {

    /**
     * Configuration is ignored, so later detection calls behave the same whatever was set here.
     */
    override fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) = Unit

    override fun enableBarcodeScan(barcodeScanEnabled: Boolean) = Unit

    override fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean) = Unit

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) = Unit

    override fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        // The check's return value is ignored; the result is null whether or not the feature is
        // licensed.
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

}
