/*
 * Turns raw license status and feature codes into enums on the main thread, passes them to the
 * optional callback, then logs them.
 */
package io.gallero.sap

import android.os.Handler
import android.os.Looper
import android.util.Log

class SDKLicenseErrorHandler(private val handler: IGalleroSDKLicenseErrorHandler?) {
    private val looper = Looper.getMainLooper()

    private val threadHandler = Handler(looper)

    fun handle(statusCode: Int, featureCode: Int) {
        // Posting to the main looper runs the callback on the UI thread even when handle is called
        // from another thread, and any getByCode exception is also thrown there.
        threadHandler.post {
            val licenseStatus = Status.getByCode(statusCode)
            val licenseFeature = SdkFeature.getByCode(featureCode)
            handler?.handleLicenceStatusError(licenseStatus, licenseFeature)
            Log.e("GalleroSDK", "license status:" + licenseStatus.name)

            if (licenseFeature !== SdkFeature.NoSdkFeature) {
                Log.e("GalleroSDK", "feature not available:" + licenseFeature.name)
            }
        }
    }
}
