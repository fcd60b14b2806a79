/*
 * Defines how preview frames reach their consumers. Handlers are added and removed, and each frame
 * is wrapped in a Frame and offered to them in turn; a handler that returns true ends the round.
 * Frame bundles the raw bytes with the finder and visible-area geometry, so handlers need no
 * camera access.
 */
package net.syvodor.snap.camera;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Hands the camera's preview frames to the registered frame handlers.
 */
public interface PreviewBuffer {

    void addFrameHandler(FrameHandler frameHandler);

    void removeFrameHandler(FrameHandler frameHandler);

    /**
     * Handles one preview frame. Returning true keeps the frame's buffer from going back to the
     * camera and skips the handlers after this one.
     */
    interface FrameHandler {

        boolean handleFrame(Frame frame);

        /**
         * One NV21 preview frame with the finder and the visible part of the preview.
         */
        class Frame {
            /**
             * NV21 bytes of the unrotated buffer.
             */
            public final byte[] frame;
            /**
             * width and height describe the unrotated buffer, so at a frameOrientation of 90 the
             * displayed preview is height pixels wide.
             */
            public final int width;
            public final int height;
            /**
             * Display rotation of the preview in degrees: 0, 90, 180 or 270.
             */
            public final int frameOrientation;
            /**
             * Finder in rotated preview pixels, or null when there is no visible finder.
             */
            public final Rect finderRect;
            /**
             * Shown part of the preview as fractions 0..1, or null.
             */
            public final RectF visibleRect;
            public final int finderInnerThreshold;
            public final int finderOuterThreshold;

            /**
             * Stores every argument as given, the byte array included, without copying or null
             * checks; a handler that keeps the Frame keeps that array too.
             */
            public Frame(byte[] frame, int width, int height, int frameOrientation, Rect finderRect,
                         RectF visibleRect, int finderInnerThreshold, int finderOuterThreshold) {
                this.frame = frame;
                this.width = width;
                this.height = height;
                this.frameOrientation = frameOrientation;
                this.finderRect = finderRect;
                this.visibleRect = visibleRect;
                this.finderInnerThreshold = finderInnerThreshold;
                this.finderOuterThreshold = finderOuterThreshold;
            }
        }
    }
}
