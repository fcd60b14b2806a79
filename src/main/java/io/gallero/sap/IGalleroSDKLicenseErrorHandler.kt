/*
 * Receives both the failed status and the feature that asked, so the app can react per feature.
 */
package io.gallero.sap

/**
 * App callback for a failed licence check. SapManager reports through SDKLicenseErrorHandler, so
 * it is called on the main thread.
 */
interface IGalleroSDKLicenseErrorHandler {
    fun handleLicenceStatusError(status: Status, feature: SdkFeature)
}
