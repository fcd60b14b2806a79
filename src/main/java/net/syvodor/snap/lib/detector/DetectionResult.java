/*
 * Eight result values, in two groups by name prefix: four OK ones, whose polygon is usable, and
 * three ERROR ones.
 */
package net.syvodor.snap.lib.detector;

/**
 * Outcome of a contour detection. The OK family carries a usable polygon; the ERROR values leave
 * the detector's polygon at the full image.
 */
public enum DetectionResult {
    OK,
    OK_BUT_BAD_ANGLES,
    OK_BUT_BAD_ASPECT_RATIO,
    OK_BUT_TOO_SMALL,
    OK_OFF_CENTER,
    ERROR_NOTHING_DETECTED,
    ERROR_TOO_DARK,
    ERROR_TOO_NOISY
}
