/*
 * No method here delivers the image; PictureCallback carries the JPEG bytes.
 */
package net.syvodor.snap.camera;

/**
 * Told about picture requests of GalleroCameraView.
 */
public interface CameraTakePictureCallback {

    void onTakePictureRequested();

    void onTakePictureCancelled();
}
