/*
 * Passed to IFinderView.setCameraParameters together with the preview size.
 */
package net.syvodor.snap.camera;

/**
 * FILL_IN crops the preview to fill the view, FIT_IN shows the whole preview inside it.
 */
public enum CameraPreviewMode {
    FILL_IN,
    FIT_IN
}
