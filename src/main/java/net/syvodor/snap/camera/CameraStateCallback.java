/*
 * Both methods must be implemented; unlike CameraOpenCallback, there is no no-op NULL instance.
 */
package net.syvodor.snap.camera;

/**
 * Told when GalleroCameraView resumes and pauses.
 */
public interface CameraStateCallback {

    void onResume();

    void onPause();
}
