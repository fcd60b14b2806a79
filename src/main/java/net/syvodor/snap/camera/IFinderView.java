/*
 * The preview width and height arrive together with the CameraPreviewMode that decides how the
 * preview fills the view.
 */
package net.syvodor.snap.camera;

/**
 * A finder overlay that sizes its window from the preview size as displayed.
 */
public interface IFinderView {

    void setCameraParameters(int previewWidth, int previewHeight, CameraPreviewMode cameraPreviewMode);
}
