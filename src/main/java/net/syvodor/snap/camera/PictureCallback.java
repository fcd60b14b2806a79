/*
 * A single-method interface, so a lambda can implement it.
 */
package net.syvodor.snap.camera;

/**
 * Receives the JPEG bytes of a taken picture.
 */
public interface PictureCallback {

    void onPictureTaken(byte[] image, int imageOrientation);
}
