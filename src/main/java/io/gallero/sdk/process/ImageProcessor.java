/*
 * Chains native image steps. process dispatches on each Operation's type, casts the operation to
 * the matching subclass and feeds the previous result into the next call. An operation whose type
 * does not match its class throws ClassCastException.
 */
package io.gallero.sdk.process;

import android.graphics.Bitmap;

import java.util.List;

import io.gallero.sdk.utils.PolygonHelper;

/**
 * Applies operations to a bitmap in list order. Each step is one static native call that returns
 * a new bitmap (null on failure); the given bitmap is never changed or recycled, and the steps
 * in between are recycled.
 */
public class ImageProcessor {

    /**
     * Returns a new bitmap, or null when a step fails.
     */
    public Bitmap process(final Bitmap image, final List<? extends Operation> operations) {
        Bitmap current = image;
        for (final Operation operation : operations) {
            final Bitmap next;
            switch (operation.getType()) {
                case CROP:
                    next = crop(current, PolygonHelper.toArray(((CropOperation) operation).getPolygon()));
                    break;
                case FILTER:
                    next = applyFilter(current, ((FilterOperation) operation).getFilter().getCode());
                    break;
                case TUNE:
                    final TuneOperation tune = (TuneOperation) operation;
                    next = applyTune(current, tune.getTuneType().getCode(), tune.getNumValue());
                    break;
                case ROTATE:
                    next = rotate(current, ((RotateOperation) operation).getDegrees());
                    break;
                case RESIZE:
                    next = resize(current, ((ResizeOperation) operation).getMaxSize());
                    break;
                // An unhandled type counts as a failed step, so process returns null.
                default:
                    next = null;
            }
            // The previous intermediate is freed before the null check, so a failing step leaves
            // nothing allocated. The caller's image is never recycled, and a native that returns
            // its own input keeps that bitmap. Example: crop gives A and filter gives B, so A is
            // recycled and B is returned.
            if (current != image && current != next) {
                current.recycle();
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        // With an empty list, or when every step returns its input, a mutable copy is returned, so
        // the caller never gets its own bitmap back.
        return current == image ? image.copy(image.getConfig(), true) : current;
    }

    private static native Bitmap crop(Bitmap image, float[] polygon);
    private static native Bitmap applyFilter(Bitmap image, int filterCode);
    private static native Bitmap applyTune(Bitmap image, int tuneCode, float value);
    private static native Bitmap rotate(Bitmap image, int degrees);
    private static native Bitmap resize(Bitmap image, int maxSize);
}
