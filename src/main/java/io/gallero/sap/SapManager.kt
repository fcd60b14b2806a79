/*
 * Keeps one private licence status that only install() changes. licenseStatus wraps it fresh on
 * every read, and both check methods derive their answer from it. The reporting check also passes
 * the status and feature codes to the wrapped error handler.
 */
package io.gallero.sap

import android.content.Context

/**
 * Holds the licence status that install() sets, and answers the feature checks from it.
 */
class SapManager {

    private var status = Status.StatusFailureNotSet

    /**
     * Wraps null until setLicenceErrorHandler replaces it with the app's handler.
     */
    private var errorHandler = SDKLicenseErrorHandler(null)

    /**
     * No key leaves the status at StatusFailureNotSet. Verifying a key was the native engine's
     * work, which is not here, so any key given is refused as StatusFailureCorrupted.
     */
    fun install(context: Context, license: String?) {
        status = if (license.isNullOrEmpty()) Status.StatusFailureNotSet else Status.StatusFailureCorrupted
    }

    val licenseStatus: SdkLicenseInfo
        get() = SdkLicenseInfo(status, null)

    val isLicenseActive: Boolean
        get() = licenseStatus.isValid

    fun setLicenceErrorHandler(handler: IGalleroSDKLicenseErrorHandler) {
        errorHandler = SDKLicenseErrorHandler(handler)
    }

    /**
     * Same answer as checkLicenseStatusSilently; a failed check is also reported to the licence
     * error handler.
     */
    fun checkLicenseStatus(feature: SdkFeature): Boolean {
        val active = checkLicenseStatusSilently(feature)
        if (!active) {
            errorHandler.handle(status.code, feature.code)
        }
        return active
    }

    /**
     * The feature argument is ignored: every feature gets the same answer from the single status.
     */
    fun checkLicenseStatusSilently(feature: SdkFeature): Boolean = isLicenseActive
}
