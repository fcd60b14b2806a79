/*
 * Returns TEXT_ORIENTATION_NOTRECOGNIZED from both calls without inspecting the image, after
 * asking the SapManager, if one was injected, to check the OCR license status.
 */
package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.textorientation.model.TextOrientation
import javax.inject.Inject

internal class StubTextOrientationScanner @Inject constructor(private val sapManager: SapManager?) : TextOrientationScanner {

    override fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation {
        // A null manager skips the license check, leaving only the fixed result.
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
    }

    override fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation {
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
    }

}
