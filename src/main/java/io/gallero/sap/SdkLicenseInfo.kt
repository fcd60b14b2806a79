/*
 * Pairs a license status with an optional expiration date.
 */
package io.gallero.sap

import java.util.Date

class SdkLicenseInfo(val status: Status, val expirationDate: Date?) {
    /**
     * True only for StatusOkay and StatusTrial.
     */
    val isValid: Boolean
        get() = status === Status.StatusOkay || status === Status.StatusTrial
}
