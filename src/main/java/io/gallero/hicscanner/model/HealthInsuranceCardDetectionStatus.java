/*
 * Ordinals 0 to 2 equal the native codes, and FAILED_DETECTION also serves as the fallback for
 * unknown codes.
 */
package io.gallero.hicscanner.model;

/**
 * Outcome of a health insurance card scan. HealthInsuranceCardRecognitionResult maps the native
 * codes 0 to 2; any other code is FAILED_DETECTION.
 */
public enum HealthInsuranceCardDetectionStatus {
    SUCCESS,
    FAILED_DETECTION,
    FAILED_VALIDATION
}
