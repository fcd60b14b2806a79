/*
 * Thin adapter that turns a single ImageFilterType into the operation list the ImageProcessor
 * expects, so callers filter a bitmap with one call.
 */
package net.syvodor.snap.image;

import android.graphics.Bitmap;

import io.gallero.sdk.process.FilterOperation;
import io.gallero.sdk.process.ImageFilterType;
import io.gallero.sdk.process.ImageProcessor;

import java.util.Collections;

/**
 * Applies one ImageFilterType to a bitmap through the ImageProcessor.
 */
public class ImageFilterApplier {

    private final ImageProcessor imageProcessor;

    public ImageFilterApplier(ImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    /**
     * Returns a new filtered bitmap, or null when the filter fails. The given bitmap is left as it is.
     */
    public Bitmap applyFilter(Bitmap image, ImageFilterType filter) {
        // Wraps the filter in a one-element immutable list, so the processor runs exactly one
        // FilterOperation per call.
        return imageProcessor.process(image, Collections.singletonList(new FilterOperation(filter)));
    }
}
