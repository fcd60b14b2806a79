/*
 * Holds two public final doubles; the constructor stores them as given, with no check of sign or
 * zero.
 */
package net.syvodor.snap.lib.detector;

/**
 * A required page shape as width to height, e.g. 210 x 297 for A4 portrait. Only the ratio counts.
 */
public class PageAspectRatio {
    public final double width;
    public final double height;

    public PageAspectRatio(final double width, final double height) {
        this.width = width;
        this.height = height;
    }
}
