// A small stand-in for the CWAC camera library (com.commonsware.cwac.camera), written from its
// callers in net.syvodor.snap.camera: only what the SDK's CameraView and CameraHost use.
package com.commonsware.cwac.camera;

/**
 * Settings for one picture: whether the JPEG bytes are wanted, whether the preview stays stopped
 * afterwards, and the flash mode to shoot with.
 */
public class PictureTransaction {

    final CameraHost host;
    private boolean needByteArray = true;
    private boolean useSingleShotMode = false;
    private String flashMode = null;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    /**
     * This stand-in hands out JPEG bytes only and never decodes a bitmap, so the setting is
     * accepted and not used.
     */
    public PictureTransaction needBitmap(boolean needBitmap) {
        return this;
    }

    public PictureTransaction needByteArray(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    /**
     * True leaves the preview stopped after the picture; the caller restarts it.
     */
    public PictureTransaction useSingleShotMode(boolean useSingleShotMode) {
        this.useSingleShotMode = useSingleShotMode;
        return this;
    }

    /**
     * Flash mode for the shot; null keeps the camera's current mode.
     */
    public PictureTransaction flashMode(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }

    boolean needByteArray() {
        return needByteArray;
    }

    boolean useSingleShotMode() {
        return useSingleShotMode;
    }

    String getFlashMode() {
        return flashMode;
    }
}
