/*
 * Maps numeric license status codes to entries through a table filled once: codes 0 and 1 are okay
 * or trial, and 10 to 14 are failures.
 */
package io.gallero.sap

import android.util.SparseArray

enum class Status(val code: Int) {
    StatusOkay(0),
    StatusTrial(1),
    StatusFailureNotSet(10),
    StatusFailureCorrupted(11),
    StatusFailureWrongOS(12),
    StatusFailureAppIDMismatch(13),
    StatusFailureExpired(14);

    companion object {
        private val code2Type = SparseArray<Status>()

        init {
            for (status in Status.values()) {
                code2Type.put(status.code, status)
            }
        }

        @JvmStatic
        fun getByCode(code: Int): Status {
            return code2Type.get(code)
                ?: throw IllegalStateException("No Status for code: " + code)
        }
    }
}
