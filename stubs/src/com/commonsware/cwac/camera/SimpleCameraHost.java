// A small stand-in for the CWAC camera library (com.commonsware.cwac.camera), written from its
// callers in net.syvodor.snap.camera: only what the SDK's CameraView and CameraHost use.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaActionSound;

/**
 * CameraHost defaults: the largest preview size that fits the view, the largest picture size,
 * full-bleed preview, no shutter sound, and the focus sound after a successful autofocus.
 * Subclasses decide where pictures go.
 */
public abstract class SimpleCameraHost implements CameraHost {

    private final Context context;
    private MediaActionSound focusSound;

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    /**
     * The largest supported size that fits into the view as displayed; the smallest one when none
     * fits.
     */
    @Override
    public Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        // At 90 or 270 degrees the preview is turned, so its width runs along the view's height.
        final boolean turned = displayOrientation % 180 != 0;
        final int maxWidth = turned ? height : width;
        final int maxHeight = turned ? width : height;
        Camera.Size best = null;
        Camera.Size smallest = null;
        // CWAC's default picks the supported size closest in aspect ratio to the view; this one
        // goes by area alone, so the chosen preview can differ in shape from the view.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= maxWidth && size.height <= maxHeight
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    @Override
    public Camera.ShutterCallback getShutterCallback() {
        return null;
    }

    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        Camera.Size largest = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
        }
        return largest;
    }

    @Override
    public boolean useFullBleedPreview() {
        return true;
    }

    @Override
    public RecordingHint getRecordingHint() {
        return RecordingHint.ANY;
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return DeviceProfile.getInstance(context);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            if (focusSound == null) {
                focusSound = new MediaActionSound();
            }
            focusSound.play(MediaActionSound.FOCUS_COMPLETE);
        }
    }
}
