/*
 * Quarter turns in ascending order: ordinal times 90 gives the named angle.
 */
package net.syvodor.snap.entity;

/**
 * Clockwise turn that shows a page upright.
 */
public enum RotationType {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
