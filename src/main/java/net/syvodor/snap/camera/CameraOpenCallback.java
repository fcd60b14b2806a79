/*
 * NULL is a shared instance that does nothing, for callers that need no notice of the camera
 * opening.
 */
package net.syvodor.snap.camera;

/**
 * Told when the camera has been opened.
 */
public interface CameraOpenCallback {

    CameraOpenCallback NULL = new CameraOpenCallback() {
        @Override
        public void onCameraOpened() {
        }
    };

    void onCameraOpened();
}
